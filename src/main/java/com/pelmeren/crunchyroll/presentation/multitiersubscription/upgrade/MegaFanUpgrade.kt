/*
 * Runs the upgrade screen for the top tier. The presenter sets the shared purchase callback and
 * loads the products through the upgrade view model. It then fills the view with the price, perks
 * and disclaimer, plus the restriction when the current product differs, and clears the callback
 * on destroy. The view model reads everything from the shared products view model and the tier
 * benefits interactor. A subscribe buys the top-tier product, and the result returns through that
 * callback.
 */
package com.pelmeren.crunchyroll.presentation.multitiersubscription.upgrade

import androidx.lifecycle.ViewModel
import app.core.main.features.subscription.details.TierBenefitsInteractor
import com.pelmeren.billing.BillingService
import com.pelmeren.billing.Product
import com.pelmeren.crunchyroll.presentation.multitiersubscription.analytics.CheckoutAnalyticsImpl
import com.pelmeren.crunchyroll.presentation.multitiersubscription.subscription.model.BillingPeriod
import com.pelmeren.crunchyroll.presentation.multitiersubscription.subscription.viewmodel.CrPlusSubscriptionProductsViewModelImpl
import com.pelmeren.crunchyroll.presentation.multitiersubscription.tier.TierImage
import common.app.analytics.click.ClickedView
import lib.app.base.mvp.Presenter
import perks.Perk
import router.SubscriptionSuccessRouterImpl

interface MegaFanUpgradeView {
    fun setPrice(text: String)
    fun showAlreadyPremium()
    fun showProgress()
    fun hideProgress()
    fun showSubscriptionError(onRetry: () -> Unit)
    fun showPerks(newPerks: List<Perk>, currentPerks: List<Perk>)
    fun showPriceDisclaimer(price: String, billingPeriod: BillingPeriod)
    fun showRestriction()
    fun showRestrictionText(text: String)
    fun onRetry()
    fun closeScreen()
}

interface MegaFanUpgradePresenter : Presenter

/**
 * The upgrade to the top tier's monthly product: its price and perks against those of the user's
 * current subscription (which the upgrade replaces: the restriction), or a note that the user has
 * it already. When the products cannot be loaded, retry opens the screen anew.
 */
class MegaFanUpgradePresenterImpl(
    private val view: MegaFanUpgradeView,
    private val viewModel: MegaFanUpgradeViewModelImpl,
    private val analytics: CheckoutAnalyticsImpl,
    private val subscriptionSuccessRouter: SubscriptionSuccessRouterImpl
) : MegaFanUpgradePresenter {
    override fun onCreate() {
        // A paid purchase opens the success screen through the router, with the title of the
        // top-tier product read at that moment. An unpaid one shows the error with the retry from
        // the products view model, which buys again.
        viewModel.productsViewModel.onPurchase = { purchase, retry ->
            if (purchase != null) subscriptionSuccessRouter.open(purchase, viewModel.product.title) else view.showSubscriptionError(retry)
        }
        view.showProgress()
        // The load returns its answer directly, so hideProgress follows either branch. On failure
        // the retry does not load here: it calls view.onRetry and then closes this screen.
        if (viewModel.load()) show(viewModel.product, viewModel.currentProduct()) else view.showSubscriptionError {
            view.onRetry()
            view.closeScreen()
        }
        view.hideProgress()
    }

    override fun onDestroy() {
        viewModel.productsViewModel.onPurchase = null
    }

    private fun show(product: Product, current: Product?) {
        // Being already premium does not stop the rest: the price, perks and disclaimer are still
        // filled in.
        if (current == product) view.showAlreadyPremium()
        view.setPrice(product.price)
        // With no current product the current perks are an empty list, so only the new perks are
        // shown against nothing.
        view.showPerks(viewModel.perks(product), current?.let(viewModel::perks).orEmpty())
        view.showPriceDisclaimer(product.price, BillingPeriod.of(product.billingPeriod))
        // The restriction applies only when the user holds some other product, named by its title.
        if (current != null && current != product) {
            view.showRestriction()
            view.showRestrictionText(current.title)
        }
        analytics.onScreenLoaded()
    }
}

/**
 * The top tier's monthly product and the user's current one, with their perks; a subscribe buys the
 * former. The subscription processor is the billing service that [productsViewModel] buys from.
 */
class MegaFanUpgradeViewModelImpl(
    subscriptionProcessorService: BillingService,
    val productsViewModel: CrPlusSubscriptionProductsViewModelImpl,
    private val benefitsDescriptions: TierBenefitsInteractor
) : ViewModel() {
    /**
     * This is the first loaded product whose sku maps to MEGA_FAN. It throws before a load, when
     * no product matches, or when an earlier sku fits no tier.
     */
    val product get() = productsViewModel.products.first { TierImage.fromSku(it.sku) == TierImage.MEGA_FAN }

    fun load() = productsViewModel.loadProducts()

    /** The product of the subscription that the service processes for the user now, if any. */
    fun currentProduct() = productsViewModel.currentProduct()

    fun perks(product: Product) = benefitsDescriptions.perks(product)

    /**
     * The clicked view carries no title, unlike the checkout's subscribe button.
     */
    fun onSubscribeButtonClicked() = productsViewModel.purchase(product, ClickedView("mega_fan_upgrade_subscription_button", null))
}
