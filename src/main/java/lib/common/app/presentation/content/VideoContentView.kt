/*
 * Lets the video content presenter rearrange the watch page without touching views: the player and
 * info container get sizes and weights per orientation, and the system UI, activity padding,
 * toolbar back button and player controls are toggled in pairs.
 */
package lib.common.app.presentation.content

import app.core.mobile.feature.watchpage.trickscrubbing.TrickScrubbingView

/** The watch page's player and info pane, laid out by the video content presenter. */
interface VideoContentView : TrickScrubbingView {
    fun applyPaddings()
    fun setHorizontalOrientation()
    fun setVerticalOrientation()
    fun setPlayerWidthPercent(widthPercent: Float)
    fun setPlayerHeightPortrait()
    fun setPlayerHeightLandscape()
    fun resetPlayerLayout()
    fun setInfoContainerWeight()
    fun setInfoContainerWidth()
    fun resetInfoContainerLayout()
    fun hideSystemUi()
    fun showSystemUi()
    fun applyActivityPadding()
    fun clearActivityPadding()
    fun hideToolbarBackButton()
    fun showToolbarBackButton()
    fun isControlsVisible(): Boolean
    fun hideControls()
    fun closeScreen()
    fun popBackStack()
}
