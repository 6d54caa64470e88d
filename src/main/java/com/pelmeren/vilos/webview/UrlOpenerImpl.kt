/*
 * Opens a URL's input stream through New Relic and Firebase Performance connection wrappers, so
 * both measure the request. Each call opens a new connection, and the caller must close the
 * returned stream.
 */
package com.pelmeren.vilos.webview

import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.instrumentation.URLConnectionInstrumentation
import java.io.IOException
import java.io.InputStream
import java.net.URL
import java.net.URLConnection

@Instrumented
object UrlOpenerImpl : UrlOpener {

    @Throws(IOException::class)
    override fun open(url: String): InputStream =
        (FirebasePerfUrlConnection.instrument(
            URLConnectionInstrumentation.openConnection(URL(url).openConnection())
        ) as URLConnection).inputStream
}
