/*
 * Both methods delegate to the loader with the bundle URL and file URLs from the same VilosFiles;
 * preloading returns nothing, while reading returns the content as a String.
 */
package com.pelmeren.vilos

import com.pelmeren.vilos.webview.VilosLoader

/**
 * Default implementation of [VilosFilesDownloader].
 */
class VilosFilesDownloaderImpl(
    internal val vilosFiles: VilosFiles,
    private val vilosLoader: VilosLoader
) : VilosFilesDownloader {

    override suspend fun preloadVilos(forceDownload: Boolean) {
        // forceDownload passes through unchanged; its false default comes from the interface.
        vilosLoader.loadVilos(
            bundleUrl = vilosFiles.vilosBundleUrl,
            fileUrls = vilosFiles.vilosFileUrls,
            forceDownload = forceDownload
        )
    }

    override suspend fun readVilos(forceDownload: Boolean): String =
        vilosLoader.readVilosContent(
            bundleUrl = vilosFiles.vilosBundleUrl,
            fileUrls = vilosFiles.vilosFileUrls,
            forceDownload = forceDownload
        )
}
