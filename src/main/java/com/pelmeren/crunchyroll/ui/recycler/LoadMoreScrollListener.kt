/*
 * Drives endless paging for a RecyclerView: subclasses report the item count and the last visible
 * position, and each scroll event decides whether to ask for another page.
 */
package com.pelmeren.crunchyroll.ui.recycler

import androidx.recyclerview.widget.RecyclerView

/** Told when a list is scrolled near its end. */
fun interface OnLoadMoreScrollListener {
    fun onLoadMore()
}

/**
 * Asks [listener] for more once the list is scrolled to within [VISIBLE_THRESHOLD] items of its
 * end, and not again until the item count has changed (the next page came in).
 */
abstract class LoadMoreScrollListener(private val listener: OnLoadMoreScrollListener) : RecyclerView.OnScrollListener() {
    /** The item count when more was last asked for. */
    protected var previousTotalItemCount = 0
        private set
    private var isLoading = false

    abstract val totalItemCount: Int

    /** The number of items up to and with the last visible one. */
    abstract val lastVisiblePosition: Int

    /**
     * A page counts as arrived only when the count has grown.
     */
    protected open fun isItemCountChanged(totalItemCount: Int) = totalItemCount > previousTotalItemCount

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val total = totalItemCount
        if (isLoading && isItemCountChanged(total)) isLoading = false
        // With 40 items and 35 visible, 40 - 35 = 5 is within the threshold, so more is asked for;
        // isLoading then blocks any further request until the count goes above 40.
        if (!isLoading && total - lastVisiblePosition <= VISIBLE_THRESHOLD) {
            isLoading = true
            previousTotalItemCount = total
            listener.onLoadMore()
        }
    }

    companion object {
        const val VISIBLE_THRESHOLD = 5
    }
}
