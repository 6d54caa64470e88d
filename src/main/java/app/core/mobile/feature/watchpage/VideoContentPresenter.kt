/*
 * Picks the watch page layout from three inputs: the user's expand flag, the current orientation
 * and whether a cast session is active. The layout is re-applied on create, on expand toggles, on
 * configuration changes and on cast events. In full screen, a scheduled Runnable hides the system
 * bars again a few seconds after the user reveals them, and onDestroy cancels it. The activity
 * must also implement DisplayView, because onCreate and onDestroy cast it.
 */
package app.core.mobile.feature.watchpage

import android.content.res.Configuration
import app.core.mobile.feature.display.DisplayView
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.CastSession
import app.core.mobile.playercore.cast.CastController
import app.core.mobile.util.HandlerScheduler
import app.core.mobile.util.TimeProvider
import com.pelmeren.crunchyroll.cast.VideoCastListener
import com.pelmeren.crunchyroll.presentation.content.WatchPageActivity
import lib.app.base.mvp.Presenter
import lib.common.app.presentation.content.VideoContentView

/** Lays out the watch page's player and info pane, and follows the cast session. */
interface VideoContentPresenter : Presenter, VideoCastListener

/**
 * Lays out the player by the screen's orientation: above the info pane in portrait, full screen in
 * landscape (beside the pane on a tablet) and while expanded; the system bars hide in full screen
 * and come back for [SYSTEM_UI_SHOWN_MS] when the user brings them. Casting keeps the portrait
 * layout.
 */
class VideoContentPresenterImpl(
    private val view: VideoContentView,
    private val activity: WatchPageActivity,
    private val scheduler: HandlerScheduler,
    private val timeProvider: TimeProvider,
    private val castController: CastController,
    private val isTablet: Boolean
) : VideoContentPresenter {
    /**
     * Only toggleExpansion changes this flag. It is kept while casting, but isFullScreen ignores
     * it then.
     */
    private var expanded = false
    /**
     * Full screen is checked again when the Runnable fires, so bars revealed just before leaving
     * full screen stay visible.
     */
    private val hideSystemUi = Runnable { if (isFullScreen()) view.hideSystemUi() }

    fun getView() = view

    fun isControlsVisible() = view.isControlsVisible()

    fun dismissControls() = view.hideControls()

    fun isExpanded() = expanded

    override fun onCreate() {
        // If the activity is not a DisplayView, the cast on the next line throws
        // ClassCastException.
        view.applyPaddings()
        (activity as DisplayView).startListeningToSystemUi()
        applyLayout()
    }

    override fun onDestroy() {
        // Cancelled first so a pending hide cannot reach the view after the screen is gone.
        scheduler.cancel(hideSystemUi)
        view.clearTimelineUpdate()
        (activity as DisplayView).stopListeningToSystemUi()
    }

    /** The expand toggle: full screen in landscape, or back to the orientation the device has. */
    fun toggleExpansion() {
        expanded = !expanded
        if (expanded) activity.lockSensorLandscape() else activity.resetOrientation()
        // The layout is applied now. If the orientation lock then turns the screen,
        // onConfigurationChanged applies it again.
        applyLayout()
    }

    /** The device turned: the layout follows. */
    fun onConfigurationChanged() = applyLayout()

    /** The system bars were shown or hidden by the user. */
    fun onSystemUiChanged(visible: Boolean) {
        // Only a reveal while in full screen starts the timer. Hides, and reveals in the other
        // layouts, leave it alone.
        if (visible && isFullScreen()) {
            // Cancelling before scheduling restarts the countdown instead of stacking hides.
            // Repeated reveals therefore keep the bars up for SYSTEM_UI_SHOWN_MS after the last
            // one.
            scheduler.cancel(hideSystemUi)
            scheduler.schedule(SYSTEM_UI_SHOWN_MS, hideSystemUi)
        }
    }

    private fun isLandscape() = activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    /**
     * A phone in landscape that is not casting and not expanded gives true. A tablet in landscape
     * gives false unless expanded. Anything gives false while casting, even when expanded.
     */
    private fun isFullScreen() = !castController.isCasting() && (expanded || isLandscape() && !isTablet)

    private fun applyLayout() {
        // Full screen is tested first, so an expanded tablet in landscape gets full screen rather
        // than the side-by-side layout.
        when {
            isFullScreen() -> {
                view.setVerticalOrientation()
                view.resetPlayerLayout()
                view.clearActivityPadding()
                // In full screen the bars hide at once, not through the timer, and the activity
                // padding is dropped.
                view.hideSystemUi()
            }
            // This branch is reached only when not in full screen, so landscape here means a
            // tablet that is neither expanded nor casting.
            isLandscape() && !castController.isCasting() -> {
                view.setHorizontalOrientation()
                // The player gets 0.65 of the row's width.
                view.setPlayerWidthPercent(TABLET_PLAYER_WIDTH)
                view.setInfoContainerWeight()
                view.showSystemUi()
                view.applyActivityPadding()
            }
            else -> {
                // This covers portrait and every orientation while casting: the player sits above
                // the info pane and the bars are shown.
                view.setVerticalOrientation()
                view.setPlayerHeightPortrait()
                view.resetInfoContainerLayout()
                view.showSystemUi()
                view.applyActivityPadding()
            }
        }
    }

    override fun onCastSessionStarted() = applyLayout()

    override fun onCastSessionStopped() = applyLayout()

    /**
     * Metadata does not affect the layout, so this does nothing.
     */
    override fun onCastMetadataUpdated(metadata: MediaMetadata) {}

    /**
     * isFullScreen reads the cast state on each call, so connecting re-lays out just as session
     * start and stop do.
     */
    override fun onConnectedToCast(castSession: CastSession?) = applyLayout()

    private companion object {
        // The bars stay up for 3000 ms, which is 3 s, after each reveal.
        const val SYSTEM_UI_SHOWN_MS = 3000L
        const val TABLET_PLAYER_WIDTH = 0.65f
    }
}
