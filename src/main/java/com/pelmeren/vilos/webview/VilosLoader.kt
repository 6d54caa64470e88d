/*
 * Declares suspending calls that load a Vilos bundle and its files or read them as text. The
 * create function builds one around a string interceptor.
 */
package com.pelmeren.vilos.webview

interface VilosLoader {

    suspend fun loadVilos(bundleUrl: String, fileUrls: List<String>, forceDownload: Boolean = false)

    suspend fun readVilosContent(bundleUrl: String, fileUrls: List<String>, forceDownload: Boolean = false): String

    companion object {
        fun create(interceptor: RequestCacheInterceptor<String>): VilosLoader = VilosLoaderImpl(interceptor)
    }
}
