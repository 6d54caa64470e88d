/*
 * Wraps an inflated label layout in a LinearLayout and holds a presenter built on this view;
 * visibility changes only through the LabelView overrides hide and show.
 */
package com.pelmeren.crunchyroll.watchlist.newlabel

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.elbenia.crunchyroie.R

import watchlistnewlabel.LabelPresenter
import watchlistnewlabel.LabelPresenterImpl
import watchlistnewlabel.LabelView

class WatchlistItemNewLabel constructor(
    context: Context,
    attributeSet: AttributeSet?
) : LinearLayout(context, attributeSet, 0), LabelView {

    /**
     * Created before the init block inflates the children, since property initializers and init
     * blocks run in declaration order.
     */
    @JvmField
    val presenter: LabelPresenter = LabelPresenterImpl(this)

    init {
        inflate(context, R.layout.layout_watchlist_new_label, this)
    }

    override fun hide() {
        visibility = View.GONE
    }

    override fun show() {
        visibility = View.VISIBLE
    }
}
