/*
 * Ties a screen's started state to the checkout flow's event listeners. The router is registered
 * when the screen starts and removed when it stops, so checkout events reach it only while
 * started.
 */
package com.pelmeren.crunchyroll.presentation.multitiersubscription.checkoutflow

import com.pelmeren.crunchyroll.presentation.multitiersubscription.CheckoutFlow
import com.pelmeren.crunchyroll.presentation.multitiersubscription.CheckoutFlowRouterImpl
import lib.app.base.mvp.Presenter

/** A screen that the checkout flow can open checkout from. */
interface CheckoutFlowView

/** Lets the checkout flow open checkout through [router] while [view]'s screen is in front (started). */
class CheckoutFlowPresenterImpl(view: CheckoutFlowView, private val router: CheckoutFlowRouterImpl) : Presenter {
    override fun onStart() = CheckoutFlow.addEventListener(router)

    override fun onStop() = CheckoutFlow.removeEventListener(router)
}
