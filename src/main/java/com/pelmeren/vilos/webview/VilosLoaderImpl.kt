/*
 * Downloads the player files through the cache interceptor on the background context, so callers
 * may suspend from the main thread.
 */
package com.pelmeren.vilos.webview

import com.pelmeren.vilos.coroutines.CoroutineContextProvider
import kotlinx.coroutines.withContext
import java.io.IOException

/**
 * Caches the player bundle and the files it needs through [interceptor], off the main thread.
 */
class VilosLoaderImpl(
    private val interceptor: RequestCacheInterceptor<String>,
    private val coroutineContextProvider: CoroutineContextProvider = CoroutineContextProvider.get()
) : VilosLoader {

    override suspend fun loadVilos(bundleUrl: String, fileUrls: List<String>, forceDownload: Boolean) {
        // The bundle is requested first, then each file in list order; an exception from one
        // request stops the rest.
        withContext(coroutineContextProvider.background) {
            (listOf(bundleUrl) + fileUrls).forEach { interceptor.requestFile(it, forceDownload) }
        }
    }

    override suspend fun readVilosContent(bundleUrl: String, fileUrls: List<String>, forceDownload: Boolean): String =
        withContext(coroutineContextProvider.background) {
            fileUrls.forEach { interceptor.requestFile(it, forceDownload) }
            // The files are cached first, and a null content for the bundle becomes an
            // IOException.
            interceptor.requestFileContent(bundleUrl, forceDownload)
                ?: throw IOException("Vilos bundle $bundleUrl could not be loaded")
        }
}
