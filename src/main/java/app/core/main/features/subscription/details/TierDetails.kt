/*
 * Loads the subscription products, builds one page and one tab per product, and brings the
 * selected product to the front. The tab in front sets the selected product, whose checkout opens
 * after a sign-in or sign-up. Perks come from each product's benefit names, looked up as string
 * resources by name. If loading fails, an error offers a retry that runs the whole load again.
 */
package app.core.main.features.subscription.details

import android.content.res.Resources
import androidx.lifecycle.ViewModel
import app.main.core.presentation.subscription.multitier.tabs.CrPlusTierTab
import com.elbenia.crunchyroie.R
import com.pelmeren.billing.Product
import com.pelmeren.billing.Purchase
import com.pelmeren.crunchyroll.presentation.multitiersubscription.analytics.CheckoutAnalyticsImpl
import com.pelmeren.crunchyroll.presentation.multitiersubscription.subscription.viewmodel.CrPlusSubscriptionProductsViewModelImpl
import common.app.analytics.click.ClickedView
import lib.app.base.mvp.Presenter
import perks.Perk

interface TierDetailsView {
    fun showMenuError(onRetry: () -> Unit)
    fun setCurrentTier(position: Int)
    fun openSubscriptionSuccess(purchase: Purchase, productTitle: String)
    fun openCheckout(productSku: String)
    fun showProgress()
    fun hideProgress()
    fun openSupport()
    fun showTabs(tabs: List<CrPlusTierTab>)
    fun showProducts(products: List<TierDetailsProduct>)
}

interface TierDetailsPresenter : Presenter {
    fun onSignUpSuccess()
    fun onSignInSuccess()
    fun onCurrentTierChange(position: Int)
}

/** A product's page: what it costs, how often, its free trial (none for users who have a subscription) and its perks. */
data class TierDetailsProduct(val product: Product, val perks: List<Perk>, val showsFreeTrial: Boolean)

/**
 * One tab and one page per product, the product asked for in front; the tier in front is the one
 * a subscribe (or a sign-in or sign-up from here) opens the checkout of.
 */
class TierDetailsPresenterImpl(
    private val view: TierDetailsView,
    private val viewModel: CrPlusTierDetailsViewModelImpl,
    private val analytics: CheckoutAnalyticsImpl,
    private val hasAnySubscription: () -> Boolean
) : TierDetailsPresenter {
    /**
     * Loading starts only on creation; later attempts come from the error's retry callback.
     */
    override fun onCreate() = load()

    private fun load() {
        view.showProgress()
        val products = viewModel.productsViewModel
        // The load runs synchronously, and the boolean says whether the products arrived.
        if (products.loadProducts()) {
            // Pages first: the tab bar makes its tabs from the pages.
            view.showProducts(products.products.map { TierDetailsProduct(it, viewModel.perks(it), !hasAnySubscription()) })
            view.showTabs(products.products.map { CrPlusTierTab(it.title) })
            // indexOf gives -1 when the selected product is not in the list.
            view.setCurrentTier(products.products.indexOf(products.selectedProduct))
            analytics.onScreenLoaded()
        } else {
            view.showMenuError(::load)
        }
        // Progress is hidden after both outcomes, and a retry shows it again.
        view.hideProgress()
    }

    /**
     * A tab's position indexes the products in the order the pages were built; position 1 selects
     * the second product's sku.
     */
    override fun onCurrentTierChange(position: Int) = viewModel.productsViewModel.selectProduct(viewModel.productsViewModel.products[position].sku)

    /**
     * Sign-up and sign-in both go straight to the checkout of the product in front.
     */
    override fun onSignUpSuccess() = view.openCheckout(viewModel.productsViewModel.selectedProduct.sku)

    override fun onSignInSuccess() = view.openCheckout(viewModel.productsViewModel.selectedProduct.sku)
}

/**
 * Holds the shared products view model and the perk lookup for the tier details screen.
 */
class CrPlusTierDetailsViewModelImpl(
    val productsViewModel: CrPlusSubscriptionProductsViewModelImpl,
    private val benefits: TierBenefitsInteractor
) : ViewModel() {
    fun perks(product: Product) = benefits.perks(product)

    /** A subscribe: the checkout of the tier in front. */
    fun onSubscribeClick(buttonText: String) =
        productsViewModel.startSubscriptionFlow(ClickedView("cr_plus_tiers_details_subscription_button", buttonText))
}

/** The perks of a product, titled from its benefits. */
class TierBenefitsInteractor(private val titlesProvider: BenefitsDescriptionsProviderImpl) {
    fun perks(product: Product) = product.benefits.map { Perk(titlesProvider.title(it)) }
}

/** A benefit's title: the string "cr_plus_benefit_" and the benefit's name. */
class BenefitsDescriptionsProviderImpl(private val resources: Resources) {
    /**
     * For example, benefit "offline" reads the string cr_plus_benefit_offline from the app's
     * package. An unknown name gives id 0, which getString rejects with NotFoundException.
     */
    fun title(benefit: String): String = resources.getString(resources.getIdentifier("cr_plus_benefit_$benefit", "string", R::class.java.`package`!!.name))
}
