/*
 * Runs the idle player frame shown before playback. bind fills it from an UpNext: preview images,
 * up-next details, progress, and then either the playhead or no duration. onIdleShown hides the
 * video controls and fades the frame in. A playback attempt or the start of a cast session fades
 * it out. The view supplies both the drawing calls and the controls component it hides.
 */
package app.shared.core.playback.frames.idle

import app.common.core.player.controls.VideoControlsComponent
import app.shared.core.content.player.upnext.UpNext
import com.pelmeren.crunchyroll.api.etp.model.Image
import com.pelmeren.crunchyroll.cast.VideoCastListener
import com.pelmeren.crunchyroll.model.DurationProvider
import com.pelmeren.crunchyroll.model.PlayheadTimeProvider
import com.pelmeren.crunchyroll.presentation.playback.PlaybackAttemptListener

/** The idle player (shown while nothing plays) as the rest of the watch page drives it. */
interface PlayerIdleComponent {
    /** Offers [upNext]: its picture, call to action, watch progress and duration. */
    fun bind(upNext: UpNext)
}

/** The idle player's presenter; it goes away when playback is tried or casting starts. */
interface PlayerIdlePresenter : PlayerIdleComponent, PlaybackAttemptListener, VideoCastListener {
    fun onIdleShown()
}

/** What the idle player's presenter shows. */
interface PlayerIdleView {
    val videoControlsComponent: VideoControlsComponent

    fun fadeIn()
    fun fadeOut()
    fun bindPlayhead(playheadProvider: PlayheadTimeProvider, durationProvider: DurationProvider)
    fun hideDuration()
    fun showUpNext(upNext: UpNext)
    fun showUpNextProgress(upNext: UpNext)
    fun showPreviewImages(images: List<Image>)
}

/** Fills the idle player from the asset it offers, and shows it in place of the controls. */
class PlayerIdlePresenterImpl(private val view: PlayerIdleView) : PlayerIdlePresenter {

    /**
     * When the duration is bound, the UpNext is passed as both the playhead provider and the
     * duration provider.
     */
    override fun bind(upNext: UpNext) {
        view.showPreviewImages(upNext.asset.thumbnails)
        view.showUpNext(upNext)
        view.showUpNextProgress(upNext)
        // An asset of unknown length gets no duration label.
        if (upNext.durationMs > 0) view.bindPlayhead(upNext, upNext) else view.hideDuration()
    }

    override fun onIdleShown() {
        // The controls are hidden first, then the frame fades in over the player.
        view.videoControlsComponent.hideControls()
        view.fadeIn()
    }

    /**
     * A playback attempt or cast start only fades the frame out; only another onIdleShown fades it
     * back in.
     */
    override fun onPlaybackAttempt() = view.fadeOut()

    override fun onCastSessionStarted() = view.fadeOut()
}
