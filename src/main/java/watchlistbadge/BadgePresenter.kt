/*
 * Shows or hides a watchlist badge from a WatchlistStatus: IN_WATCHLIST shows it and every other
 * status hides it, so the badge follows the latest setStatus call.
 */
package watchlistbadge

import com.pelmeren.crunchyroll.api.etp.content.model.WatchlistStatus
import lib.app.base.mvp.BasePresenter
import lib.app.base.mvp.Presenter

/** A badge that is shown or hidden. */
interface BadgeView {
    fun show()
    fun hide()
}

/** Follows an item's watchlist status. */
interface BadgePresenter : Presenter {
    fun setStatus(status: WatchlistStatus)
}

/** The badge shows while the item is on the watchlist. */
class BadgePresenterImpl(view: BadgeView) : BasePresenter<BadgeView>(view), BadgePresenter {
    override fun setStatus(status: WatchlistStatus) =
        if (status == WatchlistStatus.IN_WATCHLIST) view.show() else view.hide()
}
