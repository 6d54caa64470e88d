/*
 * Every event goes through track, which adds the screen and the experiment first and then the
 * event's own properties. The experiment is null when none was given.
 */
package com.pelmeren.crunchyroll.presentation.multitiersubscription.analytics

import app.core.analytics.screen.Screen
import app.core.analytics.timer.ScreenLoadingTimer
import com.pelmeren.analytics.Analytics
import common.app.analytics.click.ClickedView
import experiments.Experiment

/** The subscription screens' events, sent to [analyticsTracker] for [screen] (and the [experiment] the user is in, if any). */
class CheckoutAnalyticsImpl(
    private val screen: Screen,
    private val analyticsTracker: Analytics,
    private val screenLoadingTimer: ScreenLoadingTimer,
    private val experiment: Experiment? = null
) {
    /**
     * The load time is whatever the timer reports at the moment of the call.
     */
    fun onScreenLoaded() = track("Screen Loaded", "load_time_ms" to screenLoadingTimer.elapsedMillis())

    fun onSubscribeClick(clickedView: ClickedView) = track("Subscribe Clicked", "clicked_view" to clickedView)

    fun onSubscriptionFlowStarted(clickedView: ClickedView, productSku: String) =
        track("Subscription Flow Started", "clicked_view" to clickedView, "sku" to productSku)

    /**
     * One call covers two event names: paid picks "Purchase Completed", and otherwise it is
     * "Purchase Not Paid".
     */
    fun onPurchase(productSku: String, paid: Boolean) = track(if (paid) "Purchase Completed" else "Purchase Not Paid", "sku" to productSku)

    fun onShowMorePerksClick() = track("Perks Show More Clicked")

    /**
     * The spread operator passes the vararg array on as separate pairs.
     */
    private fun track(event: String, vararg properties: Pair<String, Any?>) =
        analyticsTracker.track(event, "screen" to screen, "experiment" to experiment, *properties)
}
