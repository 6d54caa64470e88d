/*
 * Loads a URL into whatever view an implementation wraps.
 */
package com.pelmeren.vilos.webview

interface UrlLoader {

    fun loadUrl(url: String)
}
