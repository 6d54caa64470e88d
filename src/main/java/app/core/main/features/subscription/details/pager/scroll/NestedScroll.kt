/*
 * Keeps the pager's page scroll views at the same vertical offset and tells which views are scroll
 * views.
 */
package app.core.main.features.subscription.details.pager.scroll

import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.viewpager.widget.ViewPager

/** Scrolls the other pages' scroll views along with the one scrolled. */
class NestedScrollChangeListener(private val scrollViews: List<View?>) : NestedScrollView.OnScrollChangeListener {
    /**
     * Skipping the scrolled view and any view already at scrollY stops the scrollTo calls from
     * bouncing back: when B moves to 300 its listener fires, but A is already at 300.
     */
    override fun onScrollChange(scrolled: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) =
        scrollViews.filter { it !== scrolled && it?.scrollY != scrollY }.forEach { it?.scrollTo(scrollX, scrollY) }
}

/** A page of [viewPager] to its scroll view: the page itself, when it is one. */
class NestedScrollChildMapper(viewPager: ViewPager) : (View) -> View? {
    override fun invoke(page: View): View? = page as? NestedScrollView
}

object NestedScrollPredicate : (View?) -> Boolean {
    override fun invoke(view: View?) = view is NestedScrollView
}
