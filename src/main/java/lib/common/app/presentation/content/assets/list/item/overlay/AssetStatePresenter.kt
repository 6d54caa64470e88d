/*
 * Decides which parts of an asset item's status overlay a passive view shows, from a
 * PlayableAssetStatus.
 */
package lib.common.app.presentation.content.assets.list.item.overlay

import lib.common.app.presentation.content.assets.list.item.PlayableAssetStatus

interface PlayableAssetStateView {
    fun showStatus(status: PlayableAssetStatus)
    fun hideStatusText()
    fun showStatusIcon(status: PlayableAssetStatus)
    fun hideStatusIcon()
    fun hideView()
    fun showView()
    fun setBackgroundColor(status: PlayableAssetStatus)
}

interface AssetStatePresenter {
    /** Shows [status] over the asset's item, or nothing when it is null. */
    fun bind(status: PlayableAssetStatus?)
}

/** Shows an asset's status: the overlay in its colour, with the status text and icon it has. */
class AssetStatePresenterImpl(private val view: PlayableAssetStateView) : AssetStatePresenter {
    /**
     * A resource id of 0 means the status lacks that part: PREMIUM hides the text and shows its
     * icon, and NOW_PLAYING does the reverse; showView comes last, after every part is set.
     */
    override fun bind(status: PlayableAssetStatus?) {
        if (status == null) {
            view.hideView()
            return
        }
        view.setBackgroundColor(status)
        if (status.text != 0) view.showStatus(status) else view.hideStatusText()
        if (status.icon != 0) view.showStatusIcon(status) else view.hideStatusIcon()
        view.showView()
    }
}
