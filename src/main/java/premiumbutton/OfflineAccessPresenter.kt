/*
 * Picks the offline-access button's label once, on create, from a subscription flag fixed at
 * construction; the other lifecycle hooks stay no-ops.
 */
package premiumbutton

import lib.app.base.mvp.Presenter

interface OfflineAccessButtonView {
    fun showUpgradeNow()
    fun showGoPremium()
}

interface OfflineAccessPresenter : Presenter

/** Labels the offline-access subscribe button: an upgrade for a subscriber, going premium for anyone else. */
class OfflineAccessPresenterImpl(private val view: OfflineAccessButtonView, private val hasPremiumSubscription: Boolean) :
    OfflineAccessPresenter {
    override fun onCreate() = if (hasPremiumSubscription) view.showUpgradeNow() else view.showGoPremium()
}
