/*
 * What the up-next presenter can make the layer do: toggle the skip-next button, show an asset,
 * run the countdown display, size the popup container and fade it out.
 */
package shared.main.core.ui.content.upnext

import com.pelmeren.crunchyroll.model.PlayableAsset

/** The up-next layer: the popup with the next asset, and the toolbar's skip-next button. */
interface UpNextView {
    fun isLandscape(): Boolean
    fun enableSkipNextButton()
    fun disableSkipNextButton()
    fun hideSkipNextButton()
    fun showSkipNextButton()

    /** Shows [asset] in the popup. */
    fun bindAsset(asset: PlayableAsset)
    fun updateTimer(remainingTimeMs: Long, totalTimeMs: Long)
    fun resetProgress()
    fun setUpNextPopupContainerHeight(value: Int)
    fun resetUpNextPopupContainerHeight()
    fun fadeOutUpNextPopup()
}
