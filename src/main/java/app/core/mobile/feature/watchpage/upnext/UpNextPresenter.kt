/*
 * Declares the up-next presenter. It is also an up-next component, so it receives each asset the
 * watch page shows, along with the layer's click and layout events.
 */
package app.core.mobile.feature.watchpage.upnext

import lib.app.base.mvp.Presenter
import shared.main.core.ui.content.upnext.UpNextComponent

/** The up-next layer's presenter: the countdown to the next asset and the layer's clicks. */
interface UpNextPresenter : Presenter, UpNextComponent {
    fun onPopupClick()
    fun onPopupClose()
    fun onPlayerIdleClick()
    fun onToolbarShown()
    fun onToolbarHidden()

    /** The layer is [layerHeight] high, of which the bottom [controlsHeight] is under the player's controls. */
    fun onLayout(layerHeight: Int, controlsHeight: Int)
}
