/*
 * Routes a finished purchase to its success screen, sending an analytics event first with the
 * purchase's sku and the experiment, null when absent.
 */
package router

import android.app.Activity
import com.pelmeren.analytics.Analytics
import com.pelmeren.billing.Purchase
import com.pelmeren.crunchyroll.presentation.multitiersubscription.success.CrPlusSubscriptionSuccessActivity
import experiments.Experiment

/** Opens the success screen of a purchase made on [activity], recording the [experiment] the purchase came from. */
class SubscriptionSuccessRouterImpl(private val activity: Activity, private val experiment: Experiment?) {
    fun open(purchase: Purchase, productTitle: String) {
        // The event goes out before the success screen is started.
        Analytics.track("Subscription Success Shown", "sku" to purchase.sku, "experiment" to experiment)
        CrPlusSubscriptionSuccessActivity.start(activity, purchase, productTitle)
    }
}
