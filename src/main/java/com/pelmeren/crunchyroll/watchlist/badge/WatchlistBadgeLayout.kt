/*
 * Shows a watchlist status badge: the frame inflates its own layout, setStatus passes the status
 * to a presenter built on this view, and visibility changes only through the BadgeView overrides
 * hide and show.
 */
package com.pelmeren.crunchyroll.watchlist.badge

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.elbenia.crunchyroie.R
import com.pelmeren.crunchyroll.api.etp.content.model.WatchlistStatus

import watchlistbadge.BadgePresenter
import watchlistbadge.BadgePresenterImpl
import watchlistbadge.BadgeView

class WatchlistBadgeLayout constructor(
    context: Context,
    attributeSet: AttributeSet?
) : FrameLayout(context, attributeSet, 0), BadgeView {

    @JvmField
    val presenter: BadgePresenter = BadgePresenterImpl(this)

    init {
        inflate(context, R.layout.layout_watchlist_badge, this)
    }

    fun setStatus(status: WatchlistStatus) {
        presenter.setStatus(status)
    }

    override fun hide() {
        // GONE also removes the badge from layout, so it takes no space.
        visibility = View.GONE
    }

    override fun show() {
        visibility = View.VISIBLE
    }
}
