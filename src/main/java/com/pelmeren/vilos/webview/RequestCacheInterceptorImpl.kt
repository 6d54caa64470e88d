/*
 * Answers requests for the listed URLs with a response built from their cached file. It downloads
 * into the cache when the file is missing or a download is forced. Unlisted URLs get null. Failed
 * downloads and failed response building also give null, or fall back to the response from the
 * older cached copy.
 */
package com.pelmeren.vilos.webview

import timber.log.Timber
import java.io.File
import java.io.IOException

class RequestCacheInterceptorImpl<T>(
    private val cache: RequestCache,
    private val vilosFileUrls: List<String>,
    private val createResponse: (File) -> T?
) : RequestCacheInterceptor<T> {

    override fun intercept(
        url: String?,
        forceDownload: Boolean
    ): T? {
        return if (vilosFileUrls.contains(url)) {
            // The !! holds because a null url is never found in a List<String>.
            requestFileContent(url!!, forceDownload)
        } else {
            null
        }
    }

    override fun requestFile(url: String, forceDownload: Boolean) {
        val cachedFile = cache.getCachedFile(url)
        // A forced download replaces even an existing file. A failure is only logged, so the old
        // file stays in place.
        if (!cachedFile.exists() || forceDownload) {
            try {
                cache.cache(url)
            } catch (e: IOException) {
                Timber.w("Failed loading $url")
            }
        }
    }

    override fun requestFileContent(url: String, forceDownload: Boolean): T? {
        var cachedResponse = loadCachedResponse(url)
        if (cachedResponse == null || forceDownload) {
            try {
                cache.cache(url)
                // If the new file yields no response, the one read before the download is kept.
                loadCachedResponse(url)?.let { cachedResponse = it }
            } catch (_: IOException) {
            }
        }
        return cachedResponse
    }

    private fun loadCachedResponse(url: String): T? {
        val cachedFile = cache.getCachedFile(url)
        return if (cachedFile.exists()) {
            try {
                createResponse(cachedFile)
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }
    }
}
