/*
 * Being Serializable, a state can be put in a Bundle or an Intent. InProgress is a data class, so
 * two of them with the same percent are equal.
 */
package com.pelmeren.crunchyroll.presentation.download.button

import java.io.Serializable

/** What an asset's download button shows: not downloaded, in progress (with its percent), paused, done or failed. */
sealed class DownloadButtonState : Serializable {
    object NotStarted : DownloadButtonState()
    data class InProgress(val percent: Int) : DownloadButtonState()
    object Paused : DownloadButtonState()
    object Finished : DownloadButtonState()
    object Failed : DownloadButtonState()
}
