/*
 * The text follows the state: every assignment to state picks the matching string, and only
 * InProgress fills in its percent.
 */
package com.pelmeren.crunchyroll.presentation.download.button

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.elbenia.crunchyroie.R

/** An asset's download button: it shows its [state] in words. */
class DownloadButton(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    var state: DownloadButtonState = DownloadButtonState.NotStarted
        set(value) {
            field = value
            // The when covers every case of the sealed DownloadButtonState, so a new state will
            // not compile until it gets a string here.
            text = when (value) {
                DownloadButtonState.NotStarted -> context.getString(R.string.download_button_not_started)
                is DownloadButtonState.InProgress -> context.getString(R.string.download_button_in_progress, value.percent)
                DownloadButtonState.Paused -> context.getString(R.string.download_button_paused)
                DownloadButtonState.Finished -> context.getString(R.string.download_button_finished)
                DownloadButtonState.Failed -> context.getString(R.string.download_button_failed)
            }
        }

    init {
        // The property's initial value does not run the setter, but this assignment does, so the
        // button starts with the not-started text.
        state = DownloadButtonState.NotStarted
    }
}
