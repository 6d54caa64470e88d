/*
 * Shows watch progress on the idle player: showUpNext hands the UpNext to a lazily built
 * presenter, which answers with hide or showProgress.
 */
package com.pelmeren.crunchyroll.player.frames.idle.progress

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar

import app.shared.core.content.player.upnext.UpNext
import app.shared.core.playback.frames.idle.progress.PlayerIdleWatchProgressBarPresenter
import app.shared.core.playback.frames.idle.progress.PlayerIdleWatchProgressBarPresenterImpl
import app.shared.core.playback.frames.idle.progress.PlayerIdleWatchProgressView

class PlayerIdleWatchProgressBar(context: Context, attr: AttributeSet?) :
        ProgressBar(context, attr, 0), PlayerIdleWatchProgressView {

    private val presenter: PlayerIdleWatchProgressBarPresenter by lazy {
        PlayerIdleWatchProgressBarPresenterImpl(this)
    }

    override fun hide() {
        // GONE, so the bar also gives up its layout space.
        visibility = View.GONE
    }

    override fun showProgress(progress: Int) {
        // Makes the bar visible before setting the value, which ProgressBar clamps into its
        // min-to-max range.
        visibility = View.VISIBLE
        setProgress(progress)
    }

    fun showUpNext(upNext: UpNext) = presenter.setUpNext(upNext)
}
