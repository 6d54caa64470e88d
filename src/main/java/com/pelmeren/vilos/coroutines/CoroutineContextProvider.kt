/*
 * Exposes a background and a UI coroutine context, with get() returning the shared
 * DefaultCoroutineContextProvider instance.
 */
package com.pelmeren.vilos.coroutines

import kotlin.coroutines.CoroutineContext

interface CoroutineContextProvider {

    val background: CoroutineContext
    val ui: CoroutineContext

    companion object {
        fun get(): CoroutineContextProvider = DefaultCoroutineContextProvider.instance
    }
}
