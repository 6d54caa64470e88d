/*
 * Attaches the page's web player to a native video view, all in the constructor. After that, the
 * screen's lifecycle drives it: onCreate runs a callback supplied by the caller, and onDestroy
 * detaches the player before destroying the native player. A separate presenter sends play
 * requests to the same player.
 */
package app.core.mobile.feature.player

import app.core.mobile.feature.playback.PlaybackPresenter
import app.core.mobile.feature.watchpage.PlayerContainerView
import app.external.video.view.VideoPlayerView
import com.pelmeren.vilos.VilosPlayer

/**
 * Puts the page's Vilos player on screen over its native player: the native player's view into
 * the frame, then the Vilos page over it; [onCreate] joins the rest of the player to it once the
 * screen is created. Both are released with the screen.
 */
class PlayerPresenterImpl(
    view: PlayerContainerView,
    private val vilosPlayer: VilosPlayer,
    videoPlayerView: VideoPlayerView,
    private val onCreate: () -> Unit
) : PlayerPresenter {
    init {
        // The player gets its native view first. Only after the container holds both views is the
        // player attached to its parent.
        vilosPlayer.setVideoPlayer(videoPlayerView)
        view.setPlayerView(videoPlayerView)
        view.setVilosPlayer(vilosPlayer)
        view.attachPlayerToParent(vilosPlayer)
    }

    /**
     * The property and this method share a name. Inside the class, `onCreate.invoke()` resolves to
     * the constructor's function-typed property, so this calls the callback rather than recursing.
     */
    override fun onCreate() = onCreate.invoke()

    override fun onDestroy() {
        // This is the reverse of the attach order in init: the player leaves its parent before its
        // native player is torn down.
        vilosPlayer.removeFromParent()
        vilosPlayer.destroyVideoPlayer()
    }
}

/** Plays when the user asks to (the idle frame's play). */
class PlaybackPresenterImpl(private val vilosPlayer: VilosPlayer) : PlaybackPresenter {
    override fun onPlayRequested() = vilosPlayer.play()
}
