/*
 * Inflates a single player frame whose visibility is switched by a PlayerFramesPresenter through
 * the show and hide methods. The presenter must be assigned before playbackAttemptListener is
 * read, because that property returns the same presenter object, typed as a
 * PlaybackAttemptListener.
 */
package com.pelmeren.crunchyroll.player.frames

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.elbenia.crunchyroie.R
import com.pelmeren.crunchyroll.playback.frames.PlayerFramesPresenter
import com.pelmeren.crunchyroll.playback.frames.PlayerFramesView
import com.pelmeren.crunchyroll.presentation.playback.PlaybackAttemptListener
import shared.main.core.views.bindView

class PlayerFramesContainerLayout(
    context: Context, attributeSet: AttributeSet?
) : FrameLayout(context, attributeSet, 0), PlayerFramesView {

    private val playerFrame by bindView<ViewGroup>(R.id.player_frame)
    lateinit var presenter: PlayerFramesPresenter

    init {
        inflate(context, R.layout.video_player_frames, this)
    }

    val playbackAttemptListener: PlaybackAttemptListener
        get() = presenter

    override fun showPlayerFrame() {
        playerFrame.visibility = View.VISIBLE
    }

    override fun hidePlayerFrame() {
        // GONE also removes the frame from layout, so it takes no space, unlike INVISIBLE.
        playerFrame.visibility = View.GONE
    }
}
