/*
 * Hosts the idle-player screen: it inflates its layout into itself, implements PlayerIdleView, and
 * leaves the decisions to a lazily built PlayerIdlePresenterImpl that holds this view. Outside
 * code reaches that single presenter through three typed properties. The presenter answers by
 * calling the view methods here, and each one forwards to a child: the CTA, the progress bar, the
 * duration label or the preview image. The children are usable only after init has inflated the
 * layout.
 */
package com.pelmeren.crunchyroll.player.frames.idle

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView

import com.pelmeren.crunchyroll.presentation.playback.PlaybackAttemptListener
import app.shared.core.content.player.upnext.UpNext
import app.common.core.player.controls.VideoControlsComponent
import app.shared.core.playback.frames.idle.PlayerIdleComponent
import app.shared.core.playback.frames.idle.PlayerIdlePresenter
import app.shared.core.playback.frames.idle.PlayerIdlePresenterImpl
import app.shared.core.playback.frames.idle.PlayerIdleView
import shared.main.core.views.bindView

import com.elbenia.crunchyroie.R
import com.pelmeren.crunchyroll.api.etp.model.Image
import com.pelmeren.crunchyroll.cast.VideoCastListener
import com.pelmeren.crunchyroll.model.DurationProvider
import com.pelmeren.crunchyroll.model.PlayheadTimeProvider
import com.pelmeren.crunchyroll.player.frames.idle.cta.PlayerCtaLayout
import com.pelmeren.crunchyroll.player.frames.idle.progress.PlayerIdleWatchProgressBar
import com.pelmeren.crunchyroll.ui.ImageUtil
import com.pelmeren.crunchyroll.ui.animation.AnimationUtil
import com.pelmeren.crunchyroll.ui.duration.SmallDurationLabel

class PlayerIdleLayout(context: Context, attr: AttributeSet?) :
        FrameLayout(context, attr, 0), PlayerIdleView {

    /**
     * These ids belong to layout_player_idle, so they can be bound only after init has inflated
     * it.
     */
    private val playerCta: PlayerCtaLayout by bindView(R.id.player_cta)
    private val videoPreviewImage: ImageView by bindView(R.id.player_preview_image)
    private val watchProgress: PlayerIdleWatchProgressBar by bindView(R.id.player_watch_progress_bar)
    private val duration: SmallDurationLabel by bindView(R.id.player_duration)

    /**
     * Returns the presenter itself. Reading this, playbackAttemptListener or videoCastListener is
     * enough to create it, and all three hand out the same object.
     */
    val component: PlayerIdleComponent
        get() = presenter

    val playbackAttemptListener: PlaybackAttemptListener
        get() = presenter

    val videoCastListener: VideoCastListener
        get() = presenter

    /**
     * Must be assigned from outside before anything reads it, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var videoControlsComponent: VideoControlsComponent

    /**
     * Built on first use rather than during construction, and given this view so it can call back
     * into it.
     */
    private val presenter: PlayerIdlePresenter by lazy {
        PlayerIdlePresenterImpl(this)
    }

    init {
        inflate(context, R.layout.layout_player_idle, this)
    }

    override fun fadeIn() {
        AnimationUtil.fadeIn(this)
    }

    override fun fadeOut() {
        AnimationUtil.fadeOut(this)
    }

    override fun bindPlayhead(playheadProvider: PlayheadTimeProvider, durationProvider: DurationProvider) {
        duration.bind(playheadProvider, durationProvider)
    }

    override fun hideDuration() {
        duration.hide()
    }

    override fun showUpNext(upNext: UpNext) {
        playerCta.setUpNext(upNext)
    }

    override fun showUpNextProgress(upNext: UpNext) {
        watchProgress.showUpNext(upNext)
    }

    override fun showPreviewImages(images: List<Image>) =
        ImageUtil.loadWithPlaceholder(videoPreviewImage.context, images, videoPreviewImage)

    /**
     * Triggers the presenter's idle-shown handling; show() is only another name for this call.
     */
    fun notifyPresenter() {
        presenter.onIdleShown()
    }

    /** Shows the idle player: the presenter hides the controls and fades this in. */
    fun show() = notifyPresenter()
}
