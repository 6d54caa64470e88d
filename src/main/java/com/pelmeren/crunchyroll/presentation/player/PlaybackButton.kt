/*
 * Connects an image button to a PlaybackButtonPresenter that decides what the button shows and how
 * it is laid out. Clicks, playback calls, full-screen changes and configuration changes all go to
 * the presenter. The presenter then calls back through the PlaybackButtonView methods to switch
 * the play or pause icon and to set the size and margins. The caller must supply play and pause
 * callbacks and call release when finished.
 */
package com.pelmeren.crunchyroll.presentation.player

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import com.pelmeren.crunchyroll.extensions.setMargins
import app.client.core.presentation.player.PlaybackButtonPresenter
import app.client.core.presentation.player.PlaybackButtonView
import com.elbenia.crunchyroie.R
import androidx.appcompat.widget.AppCompatImageButton

class PlaybackButton(
    context: Context,
    attrs: AttributeSet?
) : AppCompatImageButton(context, attrs, 0), PlaybackButtonView {

    /**
     * Created on first use, which is the first click or the first call of a method below, so the
     * presenter is never built while the view is being constructed.
     */
    private val presenter: PlaybackButtonPresenter by lazy { PlaybackButtonPresenter.create(this, context) }

    init {
        setOnClickListener { presenter.onClick() }
    }

    fun togglePlayback() {
        presenter.togglePlayback()
    }

    fun setFullScreen(isFullScreen: Boolean) {
        presenter.setFullScreen(isFullScreen)

    }

    fun setPlaybackCallbacks(onPlay: () -> Unit, onPause: () -> Unit) {
        presenter.setPlaybackCallbacks(onPlay, onPause)
    }

    fun release() {
        presenter.release()
    }

    override fun showPauseButton() {
        setImageResource(R.drawable.ic_pause)
    }

    override fun showPlayButton() {
        setImageResource(R.drawable.ic_play)
    }

    override fun applyFullScreenMargins() {
        // Each margin method reads a pixel size from dimension resources and applies it to both
        // the start and the end side.
        val margin = resources.getDimensionPixelSize(R.dimen.video_controls_center_rewind_forward_horizontal_margin_tablet_fullscreen)
        setMargins(margin, end = margin)
    }

    override fun applyNonFullScreenMargins() {
        val margin = resources.getDimensionPixelSize(R.dimen.video_controls_center_rewind_forward_horizontal_margin_tablet_non_fullscreen)
        setMargins(margin, end = margin)
    }

    override fun setCenterButtonLayout() {
        val buttonSize = resources.getDimensionPixelSize(R.dimen.video_controls_center_button_size)
        val margin = resources.getDimensionPixelSize(R.dimen.video_controls_center_rewind_forward_horizontal_margin)
        // Writing layoutParams back, rather than only changing its fields, makes the new size take
        // effect.
        layoutParams = layoutParams.apply {
            height = buttonSize
            width = buttonSize
        }
        setMargins(margin, end = margin)
    }

    /**
     * The new configuration is not passed on, so the presenter has to work out the layout again on
     * its own.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        presenter.onConfigurationChanged()
    }
}
