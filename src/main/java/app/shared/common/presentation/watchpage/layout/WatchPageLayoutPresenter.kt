/*
 * Chooses the watch page's layout. The presenter asks the view whether the player is full screen,
 * otherwise reads the device orientation, and sets the matching player layout along with where the
 * scrollable content goes. It runs once on create and again on each onLayoutChanged call; the
 * factory lets callers build it lazily.
 */
package app.shared.common.presentation.watchpage.layout

import android.content.Context
import android.content.res.Configuration
import lib.app.base.mvp.Presenter

/** The watch page's arrangements: player and content below it, side by side, or the player alone. */
interface WatchPageLayoutView {
    fun setPortraitLayout()
    fun setLandscapeLayout()
    fun setFullscreenLayout()
    fun setScrollableContentBelowPlayer()
    fun setScrollableContentLandscape()
    fun hideScrollableContent()
    fun isPlayerFullscreen(): Boolean
}

/** Picks the watch page's arrangement on create and whenever the player's full screen changes. */
interface WatchPageLayoutPresenter : Presenter {
    fun onLayoutChanged()
}

/** Full screen: the player alone; else by the orientation, the content beside (landscape) or below it. */
class WatchPageLayoutPresenterImpl(private val view: WatchPageLayoutView, private val context: Context) : WatchPageLayoutPresenter {
    override fun onCreate() = onLayoutChanged()

    /**
     * Full screen is checked first, so it wins in either orientation; any orientation other than
     * landscape, undefined included, gets the portrait layout.
     */
    override fun onLayoutChanged() = when {
        view.isPlayerFullscreen() -> {
            view.setFullscreenLayout()
            view.hideScrollableContent()
        }
        context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE -> {
            view.setLandscapeLayout()
            view.setScrollableContentLandscape()
        }
        else -> {
            view.setPortraitLayout()
            view.setScrollableContentBelowPlayer()
        }
    }
}

/** Makes the layout presenter for its view (a lazy initializer). */
class WatchPageLayoutPresenterFactory(private val view: WatchPageLayoutView, private val context: Context) :
    () -> WatchPageLayoutPresenter {
    /**
     * Each invoke builds a new presenter.
     */
    override fun invoke(): WatchPageLayoutPresenter = WatchPageLayoutPresenterImpl(view, context)
}
