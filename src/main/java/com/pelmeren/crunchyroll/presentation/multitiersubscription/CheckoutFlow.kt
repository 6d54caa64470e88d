/*
 * start hands the sku to notify. The router that runs the call starts CrPlusCheckoutActivity from
 * its own activity, under request code 1000 unless another code is given.
 */
package com.pelmeren.crunchyroll.presentation.multitiersubscription

import android.app.Activity
import com.pelmeren.crunchyroll.eventdispatcher.EventDispatcher
import com.pelmeren.crunchyroll.presentation.multitiersubscription.checkout.CrPlusCheckoutActivity

/** Opens the checkout of a product from [activity], whose result comes back under [requestCode]. */
class CheckoutFlowRouterImpl(private val activity: Activity, private val requestCode: Int = 1000) {
    fun openCheckout(productSku: String) = CrPlusCheckoutActivity.start(activity, productSku, requestCode)
}

/** The checkouts that subscribes ask for, opened by the router of the subscription screen in front. */
object CheckoutFlow : EventDispatcher<CheckoutFlowRouterImpl> by EventDispatcher.EventDispatcherImpl() {
    fun start(productSku: String) = notify { openCheckout(productSku) }
}
