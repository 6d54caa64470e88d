/*
 * A watchlist card label that inflates its own layout and offers show and hide as the view calls
 * for a presenter built with this view.
 */
package com.pelmeren.crunchyroll.presentation.cards.small.watchlist

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import watchlistnewlabel.LabelPresenterImpl as DefaultWatchlistItemNewLabelPresenter
import watchlistnewlabel.LabelPresenter as WatchlistItemNewLabelPresenter
import watchlistnewlabel.LabelView as WatchlistItemNewLabelView
import com.elbenia.crunchyroie.R

/**
 * Represents [LinearLayout] which stands for watchlist item new label
 */
class WatchlistItemNewLabel(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs),
  WatchlistItemNewLabelView {
  /**
   * This runs before the init block, so the presenter receives this view before its layout is
   * inflated.
   */
  private val presenter: WatchlistItemNewLabelPresenter = DefaultWatchlistItemNewLabelPresenter(this)
  
  init {
    inflate(context, R.layout.layout_watchlist_new_label, this)
  }
  
  override fun show() {
    visibility = View.VISIBLE
  }
  
  /**
   * GONE rather than INVISIBLE, so a hidden label takes no space in its parent layout.
   */
  override fun hide() {
    visibility = View.GONE
  }
}
