/*
 * Builds the player with a downloader created for the given URL. If that throws an
 * AndroidRuntimeException, it reports the error through onLoadingError and returns a no-op player.
 */
package com.pelmeren.vilos

import android.content.Context
import android.util.AndroidRuntimeException

object VilosPlayerFactoryImpl : VilosPlayerFactory {
    override fun createPlayer(
        context: Context,
        vilosUrl: String,
        isOffline: Boolean,
        isDebuggable: Boolean,
        onLoadingSuccess: () -> Unit,
        onLoadingError: (Throwable) -> Unit,
    ): VilosPlayer {
        return try {
            VilosPlayerImpl(
                isOffline = isOffline,
                vilosFilesDownloader = VilosFilesDownloader.create(context, vilosUrl),
                context = context,
                isDebuggable = isDebuggable,
                onLoadingSuccess = onLoadingSuccess,
                onLoadingError = onLoadingError
            )
        } catch (e: AndroidRuntimeException) {
            // Only AndroidRuntimeException is caught here, so other exception types still reach
            // the caller.
            onLoadingError(e)
            NoOpVilosPlayer()
        }
    }
}
