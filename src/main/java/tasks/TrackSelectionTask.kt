package tasks

import com.kaltura.dtg.r_2
import tracks.TrackSelectionListener

/** Applies the tracks chosen on the selector, off the main thread. */
class TrackSelectionTask(
    private val selector: r_2,
    private val listener: TrackSelectionListener
) : Runnable {

    override fun run() = selector.apply(listener)
}
