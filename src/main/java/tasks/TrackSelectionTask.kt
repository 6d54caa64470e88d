/*
 * Runs the selector's apply with the listener that reports a failed selection, packaged as a
 * Runnable for an executor.
 */
package tasks

import com.kaltura.dtg.DownloadItem
import tracks.TrackSelectionListener

/** Applies the tracks chosen on the selector, off the main thread. */
class TrackSelectionTask(
    private val selector: DownloadItem.TrackSelector,
    private val listener: TrackSelectionListener
) : Runnable {

    override fun run() = selector.apply(listener)
}
