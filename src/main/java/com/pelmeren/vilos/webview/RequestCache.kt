/*
 * Downloads a URL's content into a file, and locates that file.
 */
package com.pelmeren.vilos.webview

import java.io.File
import java.io.IOException

interface RequestCache {
    @Throws(IOException::class)
    fun cache(url: String)
    fun getCachedFile(url: String): File
}
