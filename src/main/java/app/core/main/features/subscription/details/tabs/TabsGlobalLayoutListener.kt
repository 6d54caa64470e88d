/*
 * Defers tab sizing until the tab bar has been measured: the listener runs on the first global
 * layout and never again.
 */
package app.core.main.features.subscription.details.tabs

import android.view.ViewTreeObserver
import app.main.core.presentation.subscription.multitier.tabs.CrPlusTierTab
import com.pelmeren.crunchyroll.presentation.multitiersubscription.details.tab.CrPlusTierDetailsTabBarLayout

/** Once [tabLayout] is laid out with its [tabs], has its presenter size them, once. */
class TabsGlobalLayoutListener(
    private val tabLayout: CrPlusTierDetailsTabBarLayout,
    private val tabs: List<CrPlusTierTab>
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Global layout fires on every layout pass, so the listener unregisters itself before
        // calling the presenter, which makes the call happen only once.
        tabLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
        tabLayout.presenter.onTabsLaidOut()
    }
}
