package com.pelmeren.vilos.webview

/**
 * Serves known files from a local cache, turning each cached file into a response of type T.
 */
interface RequestCacheInterceptor<T> {

    /**
     * Tries to find a requested file in the cache, otherwise attempts to download it
     */
    fun intercept(
        url: String?,
        forceDownload: Boolean = false
    ): T?

    /**
     * Download a file to cache it locally by its [url]
     */
    fun requestFile(url: String, forceDownload: Boolean = false)

    /**
     * Get file content. Download it first if needed.
     *
     * Returns null if the content couldn't be loaded
     */
    fun requestFileContent(url: String, forceDownload: Boolean = false): T?
}
