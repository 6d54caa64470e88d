/*
 * Opens a URL as an input stream, or throws IOException.
 */
package com.pelmeren.vilos.webview

import java.io.IOException
import java.io.InputStream

interface UrlOpener {
    @Throws(IOException::class)
    fun open(url: String): InputStream
}
