/*
 * Splits the scrubbing preview into a passive view and a presenter that keeps the current BIF
 * file.
 */
package com.pelmeren.widgets.trickscrubbing

import lib.common.widgets.trickscrubbing.bif.BifFile

interface TrickScrubbingLayoutView {
    fun showFrame(image: ByteArray)
    fun show()
    fun hide()
}

interface TrickScrubbingLayoutPresenter {
    fun showBifFile(bifFile: BifFile)
    fun onScrubbingStarted()
    fun onScrubbed(positionMs: Long)
    fun onScrubbingStopped()
}

/** While the user drags the timeline, shows the frame of the BIF file (once there is one) for the position dragged to. */
class TrickScrubbingLayoutPresenterImpl(private val view: TrickScrubbingLayoutView) : TrickScrubbingLayoutPresenter {
    private var bifFile: BifFile? = null

    override fun showBifFile(bifFile: BifFile) {
        // A new file is used from the next scrubbed position on.
        this.bifFile = bifFile
    }

    override fun onScrubbingStarted() {
        // Without a BIF file nothing is shown, and onScrubbed does nothing either.
        if (bifFile != null) view.show()
    }

    override fun onScrubbed(positionMs: Long) {
        bifFile?.frameAt(positionMs)?.let { view.showFrame(it.image) }
    }

    /**
     * Hides every time, even when show was never called.
     */
    override fun onScrubbingStopped() = view.hide()
}
