/*
 * Drives a checkout screen for one product. On creation the presenter registers a purchase
 * callback on the shared products view model, loads the products and fills the view; on
 * destruction it drops the callback. Data flows from the billing service through the products view
 * model and the single-product view model into the CheckoutView setters. A purchase result comes
 * back through onPurchase, a single callback slot, so only the presenter that set it last hears
 * it. The load must succeed before show runs, because product looks up the loaded list.
 */
package com.pelmeren.crunchyroll.presentation.multitiersubscription.checkout

import androidx.annotation.StringRes
import com.pelmeren.billing.Product
import com.pelmeren.billing.Purchase
import com.pelmeren.crunchyroll.presentation.multitiersubscription.analytics.CheckoutAnalyticsImpl
import com.pelmeren.crunchyroll.presentation.multitiersubscription.subscription.model.BillingPeriod
import com.pelmeren.crunchyroll.presentation.multitiersubscription.subscription.model.parsePeriod
import com.pelmeren.crunchyroll.presentation.multitiersubscription.subscription.viewmodel.CrPlusSubscriptionProductViewModelImpl
import com.pelmeren.crunchyroll.presentation.multitiersubscription.tier.TierImage
import lib.app.base.mvp.Presenter

interface CheckoutView {
    fun showProgress()
    fun hideProgress()
    fun showError(onRetry: () -> Unit)
    fun showAlreadyPremium()
    fun showUpgradeRestriction()
    fun setUpgradeRestrictionText(subscriptionTitle: String)
    fun showStartSubscriptionButtonTitle()
    fun showUpgradeSubscriptionButtonTitle()
    fun openSubscriptionSuccess(purchase: Purchase, productTitle: String)
    fun showMainScreen()
    fun setTierTitle(@StringRes tierTitleRes: Int)
    fun setTierImage(sku: String)
    fun setBillingPeriodInMonths(count: Int)
    fun setBillingPeriodInYears(count: Int)
    fun setDescription(description: String)
    fun setPrice(price: String)
    fun setLegalDisclaimer(price: String, billingPeriod: BillingPeriod)
}

/**
 * Shows the product of [viewModel] for sale: as an upgrade of the user's current subscription when
 * they have an active one, with the restriction that comes with it, or as the subscription they
 * have already. A paid purchase opens the success screen; an unpaid one is shown as an error whose
 * retry tries the purchase again.
 */
class CheckoutPresenterImpl(
    private val view: CheckoutView,
    private val viewModel: CrPlusSubscriptionProductViewModelImpl,
    private val hasActiveSubscription: Boolean,
    private val analytics: CheckoutAnalyticsImpl
) : Presenter {
    override fun onCreate() {
        // The callback is set before the load, so it is in place by the time the view can offer a
        // subscribe. The product title is read when a purchase arrives, from the list loaded then.
        viewModel.productsViewModel.onPurchase = { purchase, retry ->
            if (purchase != null) view.openSubscriptionSuccess(purchase, viewModel.product.title) else view.showError(retry)
        }
        load()
    }

    override fun onDestroy() {
        // Clearing the callback keeps the products view model, a ViewModel that can outlive this
        // presenter, from calling into a destroyed view.
        viewModel.productsViewModel.onPurchase = null
    }

    private fun load() {
        view.showProgress()
        // On failure the error's retry is load itself, so each retry shows progress again and
        // reruns the whole load. loadProducts returns its answer directly, so hideProgress runs
        // after either branch.
        if (viewModel.productsViewModel.loadProducts()) show(viewModel.product) else view.showError(::load)
        view.hideProgress()
    }

    private fun show(product: Product) {
        // Without an active subscription the billing service is not asked for purchases at all, so
        // current is null and the screen offers a new subscription.
        val current = if (hasActiveSubscription) viewModel.productsViewModel.currentProduct() else null
        // The branches compare by equality. Null means a start. The same product as this
        // checkout's means already premium. Any other product means an upgrade, shown with the
        // restriction and the current subscription's title.
        when (current) {
            null -> view.showStartSubscriptionButtonTitle()
            product -> view.showAlreadyPremium()
            else -> {
                view.showUpgradeSubscriptionButtonTitle()
                view.showUpgradeRestriction()
                view.setUpgradeRestrictionText(current.title)
            }
        }
        view.setTierTitle(TierImage.fromSku(product.sku).titleRes)
        view.setTierImage(product.sku)
        // For example, "P3M" gives count 3 and unit 'M' and is shown in months, and "P1Y" gives 1
        // and 'Y' and is shown in years. A day or week unit also goes to the months setter.
        val (count, unit) = parsePeriod(product.billingPeriod)
        if (unit == 'Y') view.setBillingPeriodInYears(count) else view.setBillingPeriodInMonths(count)
        view.setDescription(product.description)
        view.setPrice(product.price)
        view.setLegalDisclaimer(product.price, BillingPeriod.of(product.billingPeriod))
        // The screen-loaded event is sent only after a successful load, since show is not reached
        // on failure.
        analytics.onScreenLoaded()
    }
}
