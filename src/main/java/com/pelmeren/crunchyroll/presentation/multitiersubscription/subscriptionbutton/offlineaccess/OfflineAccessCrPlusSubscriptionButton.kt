/*
 * A subscription button whose label is picked by a presenter. The presenter gets this view and the
 * premium-subscription check from the subscription DependenciesHolder, is bound to the button's
 * lifecycle, and answers through showUpgradeNow or showGoPremium, which set the inherited
 * buttonTextView.
 */
package com.pelmeren.crunchyroll.presentation.multitiersubscription.subscriptionbutton.offlineaccess

import android.content.Context
import android.util.AttributeSet
import com.elbenia.crunchyroie.R
import com.pelmeren.crunchyroll.mvp.lifecycle.LifecycleBinder
import com.pelmeren.crunchyroll.presentation.multitiersubscription.subscriptionbutton.CrPlusSubscriptionButton
import com.pelmeren.crunchyroll.presentation.multitiersubscription.DependenciesHolder as SubscriptionInjector
import premiumbutton.OfflineAccessButtonView
import premiumbutton.OfflineAccessPresenter
import premiumbutton.OfflineAccessPresenterImpl

class OfflineAccessCrPlusSubscriptionButton(context: Context, attrs: AttributeSet?) :
    CrPlusSubscriptionButton(context, attrs, 0), OfflineAccessButtonView {

    private val presenter: OfflineAccessPresenter =
        OfflineAccessPresenterImpl(
            this,
            SubscriptionInjector.dependencies.hasPremiumSubscription
        )

    init {
        // Kotlin runs property initializers and init blocks in the order they are declared, so
        // presenter is already built when it is bound here.
        LifecycleBinder.bind(presenter, this)
    }

    override fun showUpgradeNow() {
        buttonTextView.setText(R.string.upgrade_now)
    }

    override fun showGoPremium() {
        buttonTextView.setText(R.string.go_premium)
    }
}
