package com.pelmeren.vilos

import android.content.Context

/**
 * Vilos preloader. Downloads the VILOS source and caches it.
 */
interface VilosFilesPreloader {
    /**
     * Preloads VILOS in the internal cache of VILOS.
     * If [forceDownload] is set, the VILOS source is downloaded again.
     */
    suspend fun preloadVilos(forceDownload: Boolean = false)

    companion object {
        // Builds a full downloader but exposes it only as a preloader, so callers see just
        // preloadVilos.
        fun create(context: Context, vilosBaseUrl: String): VilosFilesPreloader =
            VilosFilesDownloader.create(context, vilosBaseUrl)
    }
}
