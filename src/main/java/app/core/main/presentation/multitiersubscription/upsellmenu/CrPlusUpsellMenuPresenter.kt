/*
 * Drives the upsell screen for subscription tiers. On create, the presenter loads products from
 * the view model, turns them into carousel tiers with the selected product preselected, and shows
 * that product's trial and price. Selecting a tier in the carousel changes the view model's
 * selection and refreshes the same display. The view model's selected product decides which
 * checkout opens after sign-in or sign-up.
 */
package app.core.main.presentation.multitiersubscription.upsellmenu

import app.core.main.presentation.multitiersubscription.carousel.CrPlusTierCarouselModel
import com.pelmeren.billing.Product
import com.pelmeren.billing.Purchase
import com.pelmeren.crunchyroll.presentation.multitiersubscription.analytics.CheckoutAnalyticsImpl
import com.pelmeren.crunchyroll.presentation.multitiersubscription.subscription.model.BillingPeriod
import com.pelmeren.crunchyroll.presentation.multitiersubscription.subscription.model.parsePeriod
import com.pelmeren.crunchyroll.presentation.multitiersubscription.subscription.viewmodel.CrPlusSubscriptionProductsViewModelImpl
import lib.app.base.mvp.Presenter

/**
 * Lists the commands the presenter issues to the upsell screen.
 */
interface CrPlusUpsellMenuView {
    fun showProgress()
    fun hideProgress()
    fun showError(onRetry: () -> Unit)
    fun showPurchaseSuccess(purchase: Purchase, productTitle: String)
    fun openCheckout(productSku: String)
    fun showMonthsDuration(months: Int)
    fun showDaysDuration(days: Int)
    fun showPrice(price: String, billingPeriod: BillingPeriod)
    fun showSkipForNowButton()
    fun hideSkipForNowButton()
    fun hideLegalDisclaimer()
    fun closeScreen()
    fun showTiers(tiers: List<CrPlusTierCarouselModel>, tierToPreselect: CrPlusTierCarouselModel)
    fun openTierDetails(productSku: String)
    fun openSignIn()
}

/**
 * Lists the events the screen forwards to the presenter.
 */
interface CrPlusUpsellMenuPresenter : Presenter {
    fun onCloseButtonClick()
    fun onSkipForNowButtonClick()
    fun onTierItemClick(tier: CrPlusTierCarouselModel)
    fun onTierItemSelected(tier: CrPlusTierCarouselModel)
    fun onSignUpSuccess()
    fun onSignInSuccess()
}

/**
 * The tiers for sale, with the selected one's free trial (for users who have no subscription yet)
 * and price. A tier tapped opens its details; once the user has signed in or up from here, the
 * selected tier's checkout opens. "Skip for now" shows only when [isSkipForNowButtonVisible]; it
 * closes the menu, as close does, or for a signed-out user goes on to sign in.
 */
class CrPlusUpsellMenuPresenterImpl(
    private val view: CrPlusUpsellMenuView,
    private val productsViewModel: CrPlusSubscriptionProductsViewModelImpl,
    private val isUserLoggedIn: Boolean,
    private val analytics: CheckoutAnalyticsImpl,
    private val hasAnySubscription: Boolean,
    private val isSkipForNowButtonVisible: Boolean
) : CrPlusUpsellMenuPresenter {
    override fun onCreate() {
        if (isSkipForNowButtonVisible) view.showSkipForNowButton() else view.hideSkipForNowButton()
        load()
    }

    /**
     * Runs at create and again as the error's retry action, each time between showProgress and
     * hideProgress.
     */
    private fun load() {
        view.showProgress()
        // loadProducts reports success as a Boolean; products and selectedProduct are read only
        // when it returns true.
        if (productsViewModel.loadProducts()) {
            val tiers = productsViewModel.products.map { CrPlusTierCarouselModel(it.sku, it.title, it.price) }
            // first throws NoSuchElementException if no product has the selected sku.
            view.showTiers(tiers, tiers.first { it.sku == productsViewModel.selectedProduct.sku })
            show(productsViewModel.selectedProduct)
            analytics.onScreenLoaded()
        } else {
            // On failure the legal disclaimer is hidden, and retry calls load again with no limit
            // on attempts.
            view.hideLegalDisclaimer()
            view.showError(::load)
        }
        view.hideProgress()
    }

    private fun show(product: Product) {
        // Users with any subscription see no trial length, only the price.
        if (!hasAnySubscription) {
            val (count, unit) = parsePeriod(product.freeTrialPeriod)
            // Only unit 'M' gives months and any other unit shows days: a parsed (3, 'M') shows 3
            // months, and (7, 'D') shows 7 days.
            if (unit == 'M') view.showMonthsDuration(count) else view.showDaysDuration(count)
        }
        view.showPrice(product.price, BillingPeriod.of(product.billingPeriod))
    }

    override fun onCloseButtonClick() = view.closeScreen()

    /**
     * A signed-in user who skips closes the screen; a signed-out user is sent to sign in.
     */
    override fun onSkipForNowButtonClick() = if (isUserLoggedIn) view.closeScreen() else view.openSignIn()

    override fun onTierItemClick(tier: CrPlusTierCarouselModel) = view.openTierDetails(tier.sku)

    override fun onTierItemSelected(tier: CrPlusTierCarouselModel) {
        // The view model is updated first so that show reads the newly selected product.
        productsViewModel.selectProduct(tier.sku)
        show(productsViewModel.selectedProduct)
    }

    /**
     * Sign-up and sign-in end the same way: checkout opens for whichever tier is selected at that
     * moment.
     */
    override fun onSignUpSuccess() = view.openCheckout(productsViewModel.selectedProduct.sku)

    override fun onSignInSuccess() = view.openCheckout(productsViewModel.selectedProduct.sku)
}
