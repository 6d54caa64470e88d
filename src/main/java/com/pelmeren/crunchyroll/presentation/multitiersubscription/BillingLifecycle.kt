/*
 * Keeps the billing holder for the subscription screens in a shared companion. Building a
 * BillingLifecycleImpl makes it the instance, and release clears the instance when the use count
 * reaches zero. ActivityBillingLifecycleFactory calls release when its lifecycle owner is
 * destroyed. Every accessor returns BillingService itself. Checkouts go from
 * PurchaseBillingAdapter through CheckoutFlow.
 */
package com.pelmeren.crunchyroll.presentation.multitiersubscription

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.pelmeren.billing.BillingService

/**
 * The billing service as the subscription screens share it: one holder while any of them uses it.
 * Each screen counts its uses in [referenceCount], and each use is let go when that screen is
 * destroyed (the [ActivityBillingLifecycleFactory] made for it sees to that); the last one drops
 * the holder. The screens name the service's parts in their own ways: the billing stand-in is
 * client, products API and purchase flow in one, and needs nothing from the activity a store shows
 * its payment sheet over.
 */
class BillingLifecycleImpl(activity: Activity, lifecycleFactory: ActivityBillingLifecycleFactory) {
    init {
        // Each new holder replaces the stored one, so instance is always the one made most
        // recently.
        instance = this
    }

    val billingGateway get() = BillingService
    val productsProvider get() = BillingService
    fun billingClient() = BillingService
    fun billingProductsApi() = BillingService
    fun getPurchaseFlow() = BillingService
    fun getBillingFacade() = BillingService
    fun getAnalyticsFacade() = BillingService
    fun createPurchaseFlow(activity: Activity) = BillingService
    fun billingFlowInteractor(activity: Activity) = BillingService
    fun getPurchaseHandler(activity: Activity) = BillingService
    fun getBillingLifecycleOwner(activity: Activity) = BillingService

    /** The checkouts that subscribes ask for. */
    fun getCheckoutFlow() = CheckoutFlow

    companion object {
        var referenceCount = 0
        /**
         * A delegated property: reading or writing usageCount reads or writes referenceCount.
         */
        var usageCount by this::referenceCount
        var instance: BillingLifecycleImpl? = null

        fun release() {
            // Decrements before comparing. With a count of 1, release leaves 0 and clears
            // instance; with a count of 2, it leaves 1 and keeps instance.
            if (--referenceCount == 0) instance = null
        }
    }
}

/** Ties one use of the shared billing holder to [activity]: it is let go when the activity is destroyed. */
class ActivityBillingLifecycleFactory(activity: LifecycleOwner) {
    init {
        // Only ON_DESTROY releases; all other lifecycle events are ignored.
        activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) BillingLifecycleImpl.release()
        })
    }
}

/** Starts the checkout of a product from the subscription screen in front, through the holder's [CheckoutFlow]. */
class PurchaseBillingAdapter(private val billingLifecycle: BillingLifecycleImpl) {
    fun startCheckout(productSku: String) = billingLifecycle.getCheckoutFlow().start(productSku)
}
