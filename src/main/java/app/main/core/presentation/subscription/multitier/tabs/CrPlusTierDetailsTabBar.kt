/*
 * Sizes the tier tab bar to the screen once the tabs have been measured.
 */
package app.main.core.presentation.subscription.multitier.tabs

/** A tier's tab. */
data class CrPlusTierTab(val title: String)

interface CrPlusTierDetailsTabBar {
    fun setTabs(tabs: List<CrPlusTierTab>)
    fun setTabsMinWidth(width: Int)
    fun getScreenWidth(): Int
    fun getWidestTabWidth(): Int
    fun show()
    fun hide()
    fun scrollToSelectedTab()
    fun showScrollableTabs()
    fun showFixedTabs()
}

/**
 * Hidden until its tabs are laid out; then, when they all fit the screen at the widest one's
 * width, they share it in fixed widths, else they scroll with the selected one centred.
 */
class CrPlusTierDetailsTabBarPresenterImpl(private val view: CrPlusTierDetailsTabBar) {
    /**
     * setTabs must run before onTabsLaidOut with at least one tab; with a count of 0 the fit check
     * passes and screenWidth / 0 throws.
     */
    private var tabCount = 0

    fun onCreate() = view.hide()

    fun setTabs(tabs: List<CrPlusTierTab>) {
        tabCount = tabs.size
        view.setTabs(tabs)
    }

    fun onTabsLaidOut() {
        val screenWidth = view.getScreenWidth()
        // The tabs fit when widest × count ≤ screen width: 3 tabs whose widest is 300 fit on a
        // 1080 screen and each gets a minimum width of 360, while 4 would need 1200 and scroll
        // instead.
        if (view.getWidestTabWidth() * tabCount <= screenWidth) {
            view.setTabsMinWidth(screenWidth / tabCount)
            view.showFixedTabs()
        } else {
            view.showScrollableTabs()
            view.scrollToSelectedTab()
        }
        view.show()
    }
}
