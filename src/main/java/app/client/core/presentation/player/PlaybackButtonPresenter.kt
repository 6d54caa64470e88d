/*
 * The presenter keeps its own playing flag and full-screen flag and mirrors the playing flag in
 * the view's icon. It calls the host's play or pause callback only on a click. Layout is worked
 * out again from isTablet and the full-screen flag whenever setFullScreen or
 * onConfigurationChanged runs.
 */
package app.client.core.presentation.player

import android.content.Context
import com.pelmeren.crunchyroll.util.ViewUtils
import shared.main.core.ui.content.PlayerHost

/** The play/pause button's presenter: its state, its clicks and its layout. */
interface PlaybackButtonPresenter {
    /** Flips between play and pause and calls the matching playback callback. */
    fun onClick()

    /** Into the playing state (the button shows pause), without calling back. */
    fun togglePlayback()
    fun setFullScreen(isFullScreen: Boolean)
    fun setPlaybackCallbacks(onPlay: () -> Unit, onPause: () -> Unit)

    /** Out of the playing state (the button shows play), without calling back. */
    fun release()
    fun onConfigurationChanged()

    /**
     * create needs the activity found from the context to be a PlayerHost; the cast fails
     * otherwise.
     */
    companion object {
        /** The presenter of [view], laid out for a tablet when the host screen says it is one. */
        fun create(view: PlaybackButtonView, context: Context): PlaybackButtonPresenter =
            PlaybackButtonPresenterImpl(view, (ViewUtils.findActivity(context) as PlayerHost).isTablet())
    }
}

/** What the playback button's presenter shows. */
interface PlaybackButtonView {
    fun showPauseButton()
    fun showPlayButton()
    fun applyFullScreenMargins()
    fun applyNonFullScreenMargins()
    fun setCenterButtonLayout()
}

/**
 * Shows play while nothing plays and pause while playing. On a tablet the button's margins follow
 * full screen; on a phone it keeps the centre-button size and margins.
 */
class PlaybackButtonPresenterImpl(
    private val view: PlaybackButtonView,
    private val isTablet: Boolean
) : PlaybackButtonPresenter {
    /**
     * Starts false, so the presenter treats playback as stopped until togglePlayback or a click.
     */
    private var isPlaying = false
    private var isFullScreen = false
    /**
     * setPlaybackCallbacks must run before the first onClick, because reading an unset lateinit
     * callback throws.
     */
    private lateinit var onPlay: () -> Unit
    private lateinit var onPause: () -> Unit

    /**
     * The state and icon change before the callback runs, so the presenter has already switched
     * when the callback is called.
     */
    override fun onClick() {
        if (isPlaying) {
            release()
            onPause()
        } else {
            togglePlayback()
            onPlay()
        }
    }

    override fun togglePlayback() {
        isPlaying = true
        view.showPauseButton()
    }

    override fun setFullScreen(isFullScreen: Boolean) {
        this.isFullScreen = isFullScreen
        applyLayout()
    }

    override fun setPlaybackCallbacks(onPlay: () -> Unit, onPause: () -> Unit) {
        this.onPlay = onPlay
        this.onPause = onPause
    }

    override fun release() {
        isPlaying = false
        view.showPlayButton()
    }

    override fun onConfigurationChanged() = applyLayout()

    /**
     * Phones always get the centre layout, whatever the full-screen flag; a tablet with
     * isFullScreen false gets applyNonFullScreenMargins.
     */
    private fun applyLayout() = when {
        !isTablet -> view.setCenterButtonLayout()
        isFullScreen -> view.applyFullScreenMargins()
        else -> view.applyNonFullScreenMargins()
    }
}
