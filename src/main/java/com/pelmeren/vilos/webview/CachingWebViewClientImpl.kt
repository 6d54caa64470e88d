/*
 * Serves the listed Vilos file URLs to a WebView from a local file cache, and sends other link
 * navigations to an external app. Each resource request passes through shouldInterceptRequest to
 * the interceptor, which reads or refreshes the cached copy. A link that is not in the list goes
 * to openUrl instead of loading in the page.
 */
package com.pelmeren.vilos.webview

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import timber.log.Timber
import java.io.FileInputStream

class CachingWebViewClientImpl(
    override val context: Context,
    private val vilosFileUrls: List<String>,
    private val isOffline: Boolean
) : WebViewClient(), BrowserOpener {

    private val requestCache: RequestCache = RequestCacheImpl(context, UrlOpenerImpl)
    private val interceptor: RequestCacheInterceptor<WebResourceResponse> =
        RequestCacheInterceptorImpl(requestCache, vilosFileUrls,
            { file ->
                WebResourceResponse("text/html", "UTF-8", FileInputStream(file))
            }
        )

    override fun openUrl(url: String) {
        val uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // Without this flag, startActivity fails when context is not an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Timber.e(e)
        }
    }

    // Vilos files are served from the local cache; online they are downloaded again first
    override fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest?
    ): WebResourceResponse? {
        val url = request?.url?.toString()
        // A null result, returned for any URL outside the list, lets the WebView fetch that URL
        // itself.
        return interceptor.intercept(url, !isOffline)
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest?): Boolean {
        // A null request gives the string "null", which is not listed, so it goes to openUrl.
        val url = request?.url.toString()
        if (!vilosFileUrls.contains(url)) {
            openUrl(url)
            return true
        }
        // Returning false keeps listed URLs loading inside the WebView.
        return false
    }
}
