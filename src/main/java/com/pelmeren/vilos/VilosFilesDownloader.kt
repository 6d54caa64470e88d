package com.pelmeren.vilos

import android.content.Context
import com.pelmeren.vilos.webview.RequestCacheImpl
import com.pelmeren.vilos.webview.RequestCacheInterceptorImpl
import com.pelmeren.vilos.webview.UrlOpenerImpl
import com.pelmeren.vilos.webview.VilosLoader
import java.io.File

/**
 * Vilos downloader.
 * Reads the VILOS source and hands over the content as a String.
 * If forceDownload is set, the VILOS source is downloaded again before it is read.
 */
interface VilosFilesDownloader : VilosFilesPreloader {
    suspend fun readVilos(forceDownload: Boolean = false): String

    companion object {
        fun create(context: Context, vilosBaseUrl: String): VilosFilesDownloader {
            val vilosFiles = VilosFiles(vilosBaseUrl)
            // The interceptor and the downloader share one VilosFiles, so the files URL given to
            // the interceptor is the same baseUrl that each load passes.
            val loader = VilosLoader.create(
                RequestCacheInterceptorImpl(
                    cache = RequestCacheImpl(context, UrlOpenerImpl),
                    vilosFileUrls = vilosFiles.vilosFileUrls,
                    createResponse = FileTextReader
                )
            )
            return VilosFilesDownloaderImpl(
                vilosFiles = vilosFiles,
                vilosLoader = loader
            )
        }

        // Reads a cached script file as text.
        private object FileTextReader : (File) -> String {
            /**
             * Reads the whole file into memory as UTF-8 text; a missing file throws instead of
             * returning empty text.
             */
            override fun invoke(file: File) = file.readText()
        }
    }
}

/**
 * Throws ClassCastException for any implementation other than VilosFilesDownloaderImpl.
 */
fun VilosFilesDownloader.vilosFiles(): VilosFiles = (this as VilosFilesDownloaderImpl).vilosFiles
