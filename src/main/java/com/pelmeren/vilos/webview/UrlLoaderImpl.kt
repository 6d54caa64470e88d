/*
 * Passes each URL unchanged to the wrapped WebView's loadUrl.
 */
package com.pelmeren.vilos.webview

import android.webkit.WebView

class UrlLoaderImpl(private val webView: WebView) : UrlLoader {

    override fun loadUrl(url: String) {
        webView.loadUrl(url)
    }
}
