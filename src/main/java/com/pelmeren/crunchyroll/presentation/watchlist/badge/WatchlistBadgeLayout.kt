/*
 * A FrameLayout that inflates the watchlist badge layout into itself and serves as the view for
 * its own badge presenter. setStatus only forwards the status to that presenter, and hide uses
 * GONE so that a hidden badge takes no layout space.
 */
package com.pelmeren.crunchyroll.presentation.watchlist.badge

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import watchlistbadge.BadgePresenter as WatchlistBadgePresenter
import watchlistbadge.BadgePresenterImpl as WatchlistBadgePresenterImpl
import watchlistbadge.BadgeView as WatchlistBadgeView
import com.elbenia.crunchyroie.R
import com.pelmeren.crunchyroll.api.etp.content.model.WatchlistStatus

class WatchlistBadgeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs), WatchlistBadgeView {

    /**
     * This runs before the init block, so the presenter receives this view before the badge layout
     * has been inflated into it.
     */
    val presenter: WatchlistBadgePresenter = WatchlistBadgePresenterImpl(this)

    init {
        inflate(context, R.layout.layout_watchlist_badge, this)
    }

    override fun show() {
        visibility = VISIBLE
    }

    fun setStatus(status: WatchlistStatus) {
        presenter.setStatus(status)
    }

    override fun hide() {
        visibility = GONE
    }
}
