/*
 * Checks that the Vilos player files are downloaded, cached and served from the cache, using a
 * real HTTP server on a free loopback port. The server answers each request from the served map,
 * so a test swaps a file by replacing its entry. The first test walks one cache through
 * preloading, plain and forced reads, and offline and online interception, and each step relies on
 * what the earlier ones stored.
 */
package com.pelmeren.vilos.webview

import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.pelmeren.vilos.VilosFiles
import com.pelmeren.vilos.VilosFilesDownloader
import com.pelmeren.vilos.VilosFilesPreloader
import com.pelmeren.vilos.config.metadata.AdvertisingInfoCallback
import com.pelmeren.vilos.config.metadata.ScreenDensity
import com.pelmeren.vilos.config.metadata.VilosConfigMetadataProvider
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.IOException
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class VilosFilesTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Maps a request path to its response body; a path with no entry is answered with 404.
     */
    private val served = mutableMapOf<String, String>()
    /**
     * Paths whose response stops after half the body; each must also have an entry in served.
     */
    private val dropped = mutableSetOf<String>()
    /**
     * Port 0 lets the system choose a free port, which is read back from server.address after
     * start.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private lateinit var baseUrl: String

    @Before
    fun startServer() {
        server.createContext("/") { exchange ->
            val body = served[exchange.requestURI.path]?.toByteArray()
            if (exchange.requestURI.path in dropped) {
                // A length of 0 makes the response chunked, so no length header tells the client
                // that the rest is missing.
                exchange.sendResponseHeaders(200, 0)
                exchange.responseBody.run { write(body!!, 0, body.size / 2); flush() }
                throw IOException("the connection drops halfway")
            }
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            body?.let { exchange.responseBody.write(it) }
            exchange.close()
        }
        server.start()
        baseUrl = "http://127.0.0.1:${server.address.port}/vilos"
        served["/vilos/player.html"] = "<html>player v1</html>"
        // Each listed file serves "worker" plus its last path segment, for example "worker
        // subtitles-octopus-worker.js", so a file's text shows where it came from.
        VilosFiles(baseUrl).vilosFileUrls.forEach { served[Uri.parse(it).path!!] = "worker ${Uri.parse(it).lastPathSegment}" }
    }

    @After
    fun stopServer() = server.stop(0)

    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun preloadsTheFilesAndServesThemFromTheCache() = runBlocking {
        // Preloading must have stored both the worker script, read back from its cache file, and
        // player.html, which the downloader returns.
        VilosFilesPreloader.create(context, baseUrl).preloadVilos()
        val workerJs = VilosFiles(baseUrl).vilosFileUrls[1]
        assertEquals("worker subtitles-octopus-worker.js", RequestCacheImpl(context, UrlOpenerImpl).getCachedFile(workerJs).readText())
        assertEquals("<html>player v1</html>", VilosFilesDownloader.create(context, baseUrl).readVilos())

        // Newer files are now on the server, but a plain read still gives the cached v1; only
        // forceDownload fetches v2.
        served["/vilos/player.html"] = "<html>player v2</html>"
        served["/vilos/libass/both/subtitles-octopus-worker.js"] = "worker v2"
        assertEquals("<html>player v1</html>", VilosFilesDownloader.create(context, baseUrl).readVilos())
        assertEquals("<html>player v2</html>", VilosFilesDownloader.create(context, baseUrl).readVilos(forceDownload = true))

        // The forced read also stored worker v2. The offline client returns v2 although the server
        // now has v3, while the online client downloads v3 and keeps it.
        served["/vilos/libass/both/subtitles-octopus-worker.js"] = "worker v3"
        val offline = CachingWebViewClientImpl(context, VilosFiles(baseUrl).vilosFileUrls, isOffline = true)
        assertEquals("worker v2", offline.shouldInterceptRequest(null, request(workerJs))!!.data.reader().readText())
        val online = CachingWebViewClientImpl(context, VilosFiles(baseUrl).vilosFileUrls, isOffline = false)
        assertEquals("worker v3", online.shouldInterceptRequest(null, request(workerJs))!!.data.reader().readText())
        served["/vilos/libass/both/subtitles-octopus-worker.js"] = "worker v4"
        // From here the worker download stops halfway, and that half of v4 must not replace the
        // cached v3.
        dropped += "/vilos/libass/both/subtitles-octopus-worker.js"
        assertEquals("a copy cut short leaves the cached one", "worker v3",
            online.shouldInterceptRequest(null, request(workerJs))!!.data.reader().readText())
        // With the server stopped, the download fails outright and the cached v3 is still
        // returned.
        server.stop(0)
        assertEquals("the cached copy stays when the download fails", "worker v3",
            online.shouldInterceptRequest(null, request(workerJs))!!.data.reader().readText())
        // A URL outside the listed files is not intercepted; null lets the WebView load it itself.
        assertNull(online.shouldInterceptRequest(null, request("$baseUrl/player.html")))
    }

    @Test
    fun otherLinksOpenInABrowser() {
        val client = CachingWebViewClientImpl(context, VilosFiles(baseUrl).vilosFileUrls, isOffline = false)
        // true means the client handled the link by starting an ACTION_VIEW activity, which
        // Robolectric's shadow records.
        assertTrue(client.shouldOverrideUrlLoading(WebView(context), request("https://example.org/help")))
        val intent = shadowOf(context).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://example.org/help", intent.dataString)
        assertFalse(client.shouldOverrideUrlLoading(WebView(context), request(VilosFiles(baseUrl).vilosFileUrls[0])))
    }

    @Test
    fun metadataIsFilledFromTheContext() {
        // This construction alone supplies the advertising data: the provider then reports id
        // ad-42, and adTrackingEnabled is false for the true passed here.
        AdvertisingInfoCallback("ad-42", true)
        val provider = VilosConfigMetadataProvider(context)
        val app = provider.appMetadata()
        assertEquals("com.elbenia.crunchyroie", app.id)
        assertEquals(context.applicationInfo.loadLabel(context.packageManager).toString(), app.name)
        val device = provider.deviceMetadata()
        assertEquals("ad-42", device.id)
        assertEquals(false, device.adTrackingEnabled)
        // Robolectric's default screen is mdpi, so MDPI is expected without setting any
        // qualifiers.
        assertEquals(ScreenDensity.MDPI, device.screenDensity)
        assertEquals(context.resources.displayMetrics.widthPixels, device.screenWidth)
    }
}
