package com.pelmeren.vilos

/**
 * Throws ClassCastException for any implementation other than VilosFilesDownloaderImpl.
 */
fun VilosFilesDownloader.vilosFiles(): VilosFiles = (this as VilosFilesDownloaderImpl).vilosFiles
