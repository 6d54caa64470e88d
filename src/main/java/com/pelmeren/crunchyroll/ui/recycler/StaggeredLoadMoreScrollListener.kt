/*
 * Adapts load-more paging to a staggered grid. The item count comes from the layout manager. The
 * last visible position is the largest per-span last position plus one.
 */
package com.pelmeren.crunchyroll.ui.recycler

import androidx.recyclerview.widget.StaggeredGridLayoutManager

class StaggeredLoadMoreScrollListener(
    private val layoutManager: StaggeredGridLayoutManager,
    listener: OnLoadMoreScrollListener
) : LoadMoreScrollListener(listener) {

    override val totalItemCount: Int
        get() = layoutManager.itemCount

    /**
     * A change counts only when more than one full row arrived since the previous total, e.g.
     * previous 20 with span 3 needs 24.
     */
    override fun isItemCountChanged(totalItemCount: Int): Boolean =
        totalItemCount > previousTotalItemCount + layoutManager.spanCount

    override val lastVisiblePosition: Int
        get() {
            // One last visible position per span
            val lastVisibleItemPositions = layoutManager.findLastVisibleItemPositions(null)
            return getLastVisibleItem(lastVisibleItemPositions)
        }

    private fun getLastVisibleItem(lastVisibleItemPositions: IntArray): Int {
        var maxSize = 0
        for (i in lastVisibleItemPositions.indices) {
            // Index 0 seeds the maximum whatever its value, e.g. [5, 7, 6] gives 7.
            if (i == 0 || lastVisibleItemPositions[i] > maxSize) {
                maxSize = lastVisibleItemPositions[i]
            }
        }
        // Returned as a count of items reached, so 7 becomes 8.
        return maxSize + 1
    }
}
