/*
 * Sends background work to Dispatchers.IO and UI work to Dispatchers.Main; instance is one shared
 * provider.
 */
package com.pelmeren.vilos.coroutines

import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

class DefaultCoroutineContextProvider : CoroutineContextProvider {
    override val background: CoroutineContext = Dispatchers.IO
    override val ui: CoroutineContext = Dispatchers.Main

    companion object {
        val instance: CoroutineContextProvider = DefaultCoroutineContextProvider()
    }
}
