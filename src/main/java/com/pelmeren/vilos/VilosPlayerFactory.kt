/*
 * Declares how a player is built from a context, a VILOS URL, mode flags and loading callbacks.
 */
package com.pelmeren.vilos

import android.content.Context

interface VilosPlayerFactory {
    fun createPlayer(
        context: Context,
        vilosUrl: String,
        isOffline: Boolean,
        isDebuggable: Boolean,
        onLoadingSuccess: () -> Unit,
        onLoadingError: (Throwable) -> Unit,
    ): VilosPlayer
}
