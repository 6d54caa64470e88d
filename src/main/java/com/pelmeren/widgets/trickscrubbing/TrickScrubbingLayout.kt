/*
 * A frame layout that implements SeekBar.OnSeekBarChangeListener and forwards drag start, position
 * and stop to its presenter, which calls back show, showFrame and hide.
 */
package com.pelmeren.widgets.trickscrubbing

import android.content.Context
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import com.elbenia.crunchyroie.R
import shared.main.core.views.bindView

/**
 * The preview frame above the player's timeline: while the user drags the timeline (whose progress
 * is the position in ms) it shows the frame of [presenter]'s BIF file for that position.
 */
class TrickScrubbingLayout(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs), TrickScrubbingLayoutView, SeekBar.OnSeekBarChangeListener {

    private val frame: ImageView by bindView(R.id.trick_scrubbing_frame)

    val presenter: TrickScrubbingLayoutPresenter = TrickScrubbingLayoutPresenterImpl(this)

    init {
        inflate(context, R.layout.layout_trick_scrubbing, this)
        // Starts hidden; only the presenter's show makes it visible.
        visibility = View.GONE
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) = presenter.onScrubbingStarted()

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Progress set by playback rather than by the user is ignored, so the preview follows only
        // drags.
        if (fromUser) presenter.onScrubbed(progress.toLong())
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) = presenter.onScrubbingStopped()

    /**
     * decodeByteArray returns null for bytes it cannot decode, and that clears the image.
     */
    override fun showFrame(image: ByteArray) = frame.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.size))

    override fun show() {
        visibility = View.VISIBLE
    }

    override fun hide() {
        visibility = View.GONE
    }
}
