/*
 * Tells the pager which page positions fade. While a move is under way, positions from -1 to 1
 * fade; once idle the range shrinks to 0 alone, which gives alpha 1. Selecting a page opens the
 * moving range again.
 */
package app.main.core.presentation.subscription.multitier.details.pager

import androidx.viewpager.widget.ViewPager

interface CrPlusTierDetailsPager {
    fun setPageTransitionRange(pageTransitionRange: ClosedRange<Float>)
}

/** Pages fade over the whole of a move from one to the next (a swipe or a change of page), and show in full once settled. */
class CrPlusTierDetailsPagerDelegate(private val pager: CrPlusTierDetailsPager) {
    fun onPageScrollStateChanged(state: Int) =
        pager.setPageTransitionRange(if (state == ViewPager.SCROLL_STATE_IDLE) SETTLED else MOVING)

    fun onPageSelected(position: Int) = pager.setPageTransitionRange(MOVING)

    private companion object {
        val MOVING = -1f..1f
        val SETTLED = 0f..0f
    }
}
