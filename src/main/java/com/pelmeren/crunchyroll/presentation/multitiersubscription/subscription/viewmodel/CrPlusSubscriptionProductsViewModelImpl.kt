/*
 * Holds the loaded subscription products and the selection, and turns a subscribe into either a
 * checkout or a purchase. loadProducts must succeed before product, selectProduct, currentProduct
 * or selectedProduct are used, since they all read the loaded list. A purchase is made with the
 * billing service, reported to analytics, and handed to the single onPurchase callback, which the
 * presenter in front sets and clears.
 */
package com.pelmeren.crunchyroll.presentation.multitiersubscription.subscription.viewmodel

import androidx.lifecycle.ViewModel
import com.pelmeren.billing.BillingService
import com.pelmeren.billing.Product
import com.pelmeren.billing.Purchase
import com.pelmeren.crunchyroll.presentation.multitiersubscription.CheckoutFlow
import com.pelmeren.crunchyroll.presentation.multitiersubscription.CheckoutFlowRouterImpl
import com.pelmeren.crunchyroll.presentation.multitiersubscription.PurchaseBillingAdapter
import com.pelmeren.crunchyroll.presentation.multitiersubscription.analytics.CheckoutAnalyticsImpl
import common.app.analytics.click.ClickedView
import java.io.IOException

/**
 * The subscription products for sale, the one selected, and what a subscribe does with them: the
 * upsell menu and tier details open the selected product's checkout (through [checkout]), the
 * checkouts buy it. Each screen builds this with its own arguments (the constructors below). The
 * billing stand-in is the client, products API, purchase flow and products repository that they
 * hand over, so one of those is kept; the routers are not needed here, as the presenters route.
 */
class CrPlusSubscriptionProductsViewModelImpl private constructor(
    private val billing: BillingService,
    private val checkout: PurchaseBillingAdapter?,
    private val analytics: CheckoutAnalyticsImpl,
    private val productToSelect: String?
) : ViewModel() {

    /** Upsell menu. */
    constructor(
        billingClient: BillingService,
        productsApi: BillingService,
        flowInteractor: BillingService,
        subscriptionApi: BillingService,
        adapter: PurchaseBillingAdapter,
        analytics: CheckoutAnalyticsImpl
    ) : this(billingClient, adapter, analytics, null)

    /** Tier details. */
    constructor(
        billingGateway: BillingService,
        productsProvider: BillingService,
        purchaseFlow: BillingService,
        accountState: BillingService,
        productToSelect: String,
        billingWrapper: PurchaseBillingAdapter,
        analytics: CheckoutAnalyticsImpl
    ) : this(billingGateway, billingWrapper, analytics, productToSelect)

    /** Checkout. */
    constructor(
        checkoutFlow: CheckoutFlow,
        purchaseFlow: BillingService,
        purchase: BillingService,
        checkoutDependency: BillingService,
        router: CheckoutFlowRouterImpl,
        analytics: CheckoutAnalyticsImpl
    ) : this(purchaseFlow, null, analytics, null)

    /** Upgrade checkout. */
    constructor(
        billingFacade: BillingService,
        analyticsFacade: BillingService,
        billingLifecycleOwner: BillingService,
        subscriptionProductsRepository: BillingService,
        activityNavigator: CheckoutFlowRouterImpl,
        upgradeAnalytics: CheckoutAnalyticsImpl
    ) : this(billingFacade, null, upgradeAnalytics, null)

    /** Told of each purchase: the purchase when paid, null when not, and how to try again. */
    var onPurchase: ((purchase: Purchase?, retry: () -> Unit) -> Unit)? = null

    /**
     * Replaced as a whole on each successful load, and empty until the first one.
     */
    var products: List<Product> = emptyList()
        private set

    /**
     * Reading it before a successful load throws, since a lateinit property has no value until
     * loadProducts assigns it.
     */
    lateinit var selectedProduct: Product
        private set

    /** Loads the products for sale and selects the one asked for, else the first; false when they cannot be loaded. */
    fun loadProducts(): Boolean = try {
        // products is assigned first, so the search below runs on the list just fetched. When
        // billing.products throws, both properties keep their earlier values.
        products = billing.products()
        // For example, with skus a and b loaded and productToSelect b, b is selected. When
        // productToSelect is null or not in the list, a is selected.
        selectedProduct = products.firstOrNull { it.sku == productToSelect } ?: products.first()
        true
    } catch (e: IOException) {
        // Only IOException becomes false; any other exception reaches the caller.
        false
    }

    fun selectProduct(sku: String) {
        selectedProduct = product(sku)
    }

    /**
     * The sku must be among the loaded products, otherwise first throws NoSuchElementException.
     */
    fun product(sku: String) = products.first { it.sku == sku }

    /** The product of the user's current subscription, if any. */
    fun currentProduct(): Product? = billing.purchases().lastOrNull()?.let { product(it.sku) }

    /** A subscribe on the upsell menu or tier details: the checkout of the selected product. */
    fun startSubscriptionFlow(clickedView: ClickedView) {
        // The event is recorded before the checkout opens. checkout is non-null only when the view
        // model is built with the upsell-menu or tier-details constructor, so this must only be
        // called on view models built those ways.
        analytics.onSubscriptionFlowStarted(clickedView, selectedProduct.sku)
        checkout!!.startCheckout(selectedProduct.sku)
    }

    /** A subscribe on a checkout: buys [product]; the billing service's answer goes to [onPurchase]. */
    fun purchase(product: Product, clickedView: ClickedView) {
        analytics.onSubscribeClick(clickedView)
        // A null answer means not paid, and the analytics event records paid as purchase != null.
        val purchase = billing.purchase(product.sku)
        analytics.onPurchase(product.sku, purchase != null)
        // The retry handed to the callback calls purchase again with the same product and clicked
        // view, so each retry records another subscribe click and another purchase event.
        onPurchase?.invoke(purchase) { purchase(product, clickedView) }
    }
}

/** The product that a checkout sells ([productToCheckout]); an upgrade is bought the same way. */
class CrPlusSubscriptionProductViewModelImpl(
    val productsViewModel: CrPlusSubscriptionProductsViewModelImpl,
    private val productToCheckout: String
) : ViewModel() {

    /** Upgrade: the subscription processor is the billing service that [productsViewModel] buys from. */
    constructor(
        subscriptionProcessorService: BillingService,
        productsViewModel: CrPlusSubscriptionProductsViewModelImpl,
        productToCheckout: String
    ) : this(productsViewModel, productToCheckout)

    /**
     * Looked up on every read, so it follows the latest loaded list and throws until a load has
     * succeeded.
     */
    val product get() = productsViewModel.product(productToCheckout)

    /**
     * The clicked view is named subscribe_button and carries the button's title.
     */
    fun subscribeButtonClicked(title: String) = productsViewModel.purchase(product, ClickedView("subscribe_button", title))
}
