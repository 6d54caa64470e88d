/*
 * Wraps an event name and payload in an Action, serializes it to JSON, and loads the URL that
 * resolveUrl derives from that JSON through urlLoader. Each dispatch returns at once and launches
 * its own coroutine in the given context. Only resolveUrl runs on the background context, and
 * loadUrl runs back in the scope's context.
 */
package com.pelmeren.vilos.webview

import com.pelmeren.vilos.GsonHolder
import com.pelmeren.vilos.actions.Action
import com.pelmeren.vilos.controller.InternalVilosPlayerEvents
import com.pelmeren.vilos.coroutines.CoroutineContextProvider
import com.newrelic.agent.android.instrumentation.GsonInstrumentation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class EventDispatcherImpl(
    private val urlLoader: UrlLoader,
    private val coroutineContextProvider: CoroutineContextProvider,
    override val coroutineContext: CoroutineContext
) : EventDispatcher, CoroutineScope {

    override fun dispatch(event: InternalVilosPlayerEvents, payload: Any?) {
        val action = Action(event.name, payload)
        launch {
            // The shared Gson goes through New Relic's wrapper so serialization is instrumented.
            val gsonJson = GsonInstrumentation.toJson(GsonHolder.gson, action)
            val url = withContext(coroutineContextProvider.background) {
                gsonJson.resolveUrl()
            }
            urlLoader.loadUrl(url)
        }
    }
}
