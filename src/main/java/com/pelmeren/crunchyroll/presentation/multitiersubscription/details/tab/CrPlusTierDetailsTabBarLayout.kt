/*
 * A Material TabLayout serves as the tier tab bar that CrPlusTierDetailsTabBarPresenterImpl
 * drives. The presenter is created with this view and started in init. From then on it calls back
 * here to set tab content, read widths, pick fixed or scrollable mode, toggle visibility and
 * centre the selected tab.
 */
package com.pelmeren.crunchyroll.presentation.multitiersubscription.details.tab

import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.main.core.presentation.subscription.multitier.tabs.CrPlusTierDetailsTabBar
import app.main.core.presentation.subscription.multitier.tabs.CrPlusTierDetailsTabBarPresenterImpl
import app.main.core.presentation.subscription.multitier.tabs.CrPlusTierTab
import app.main.core.presentation.subscription.multitier.tabs.item.CrPlusTierTabItemView
import com.google.android.material.tabs.TabLayout

class CrPlusTierDetailsTabBarLayout
@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : TabLayout(context, attrs, 0), CrPlusTierDetailsTabBar {

    // Rebuilt on each read from the current tab count, so it reflects tabs added or removed since
    // the last call.
    private val tabViews: List<View>
        get() = (0 until tabCount).map(::requireTabAt).map { it.view }

    val presenter = CrPlusTierDetailsTabBarPresenterImpl(this)

    // Only replaces custom views of tabs that already exist; an index beyond tabCount throws
    // through requireTabAt.
    override fun setTabs(tabs: List<CrPlusTierTab>) {
        tabs.forEachIndexed { index, tier -> requireTabAt(index).customView = CrPlusTierTabItemView(context, tier) }
    }

    override fun setTabsMinWidth(width: Int) = tabViews.forEach { it.minimumWidth = width }

    override fun getScreenWidth(): Int = resources.displayMetrics.widthPixels

    // Throws when there are no tabs, and reports 0 for tabs not yet measured.
    override fun getWidestTabWidth(): Int = tabViews.maxByOrNull(View::getMeasuredWidth)!!.measuredWidth

    override fun show() {
        // Visibility is set in a posted runnable, so a hide() called right after show() is
        // overridden once the post runs.
        post { visibility = View.VISIBLE }
    }

    override fun hide() {
        visibility = View.INVISIBLE
    }

    override fun scrollToSelectedTab() {
        post {
            val tabView = requireTabAt(selectedTabPosition).view

            // Scrolls so that the selected tab is centred in the layout
            scrollTo((tabView.left + tabView.right - width) / 2, 0)
        }
    }

    override fun showScrollableTabs() { tabMode = MODE_AUTO }

    override fun showFixedTabs() { tabMode = MODE_FIXED }

    // Throws a NullPointerException when no tab exists at the position.
    fun requireTabAt(position: Int): Tab = getTabAt(position)!!

    init {
        // Property initializers run in declaration order, so presenter is already assigned when
        // onCreate is called here.
        presenter.onCreate()
    }
}
