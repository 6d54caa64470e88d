/*
 * Checkout screen for one subscription product, whose SKU arrives in the launching intent under
 * PRODUCT_TO_CHECKOUT_KEY. A shared products view model is built from the billing lifecycle's
 * checkout, purchase and purchase-handler objects. The subscribe view model and the upgrade view
 * model both wrap that shared model. Each time it is needed, one of the two is picked by whether
 * DependenciesHolder reports an active subscription. The presenter and the view models fill the
 * product info, button title, price and disclaimer through the view overrides below, and the
 * subscription button forwards clicks to whichever view model is picked at that moment.
 */
package com.pelmeren.crunchyroll.presentation.multitiersubscription.checkout

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import app.ui.text.textAsString as title
import com.elbenia.crunchyroie.R
import com.pelmeren.analytics.Analytics as AnalyticsGateway
import app.core.analytics.screen.Screen
import app.core.analytics.timer.ScreenLoadingTimer
import com.pelmeren.billing.Purchase
import lib.app.base.mvp.Presenter
import com.pelmeren.crunchyroll.mvp.viewmodel.ViewModelDelegate
import com.pelmeren.crunchyroll.navigation.openMainScreen
import com.pelmeren.crunchyroll.presentation.multitiersubscription.ActivityBillingLifecycleFactory
import com.pelmeren.crunchyroll.presentation.multitiersubscription.BillingLifecycleImpl as BillingLifecycle
import com.pelmeren.crunchyroll.presentation.multitiersubscription.BillingLifecycleImpl
import com.pelmeren.crunchyroll.presentation.multitiersubscription.CheckoutFlowRouterImpl
import com.pelmeren.crunchyroll.presentation.multitiersubscription.CheckoutFlowRouterImpl as CheckoutRouterImpl
import com.pelmeren.crunchyroll.presentation.multitiersubscription.DependenciesHolder
import com.pelmeren.crunchyroll.presentation.multitiersubscription.alreadypremium.AlreadyPremiumClickListener
import com.pelmeren.crunchyroll.presentation.multitiersubscription.alreadypremium.AlreadyPremiumPresenterImpl
import com.pelmeren.crunchyroll.presentation.multitiersubscription.analytics.CheckoutAnalyticsImpl as Analytics
import com.pelmeren.crunchyroll.presentation.multitiersubscription.analytics.CheckoutAnalyticsImpl
import com.pelmeren.crunchyroll.presentation.multitiersubscription.checkoutflow.CheckoutFlowPresenterImpl
import com.pelmeren.crunchyroll.presentation.multitiersubscription.checkoutflow.CheckoutFlowView
import com.pelmeren.crunchyroll.presentation.multitiersubscription.subscription.model.BillingPeriod
import com.pelmeren.crunchyroll.presentation.multitiersubscription.subscription.viewmodel.CrPlusSubscriptionProductViewModelImpl as CrPlusSubscriptionProductViewModel
import com.pelmeren.crunchyroll.presentation.multitiersubscription.subscription.viewmodel.CrPlusSubscriptionProductViewModelImpl
import com.pelmeren.crunchyroll.presentation.multitiersubscription.subscription.viewmodel.CrPlusSubscriptionProductsViewModelImpl as CrPlusSubscriptionProductsViewModel
import com.pelmeren.crunchyroll.presentation.multitiersubscription.subscription.viewmodel.CrPlusSubscriptionProductsViewModelImpl
import com.pelmeren.crunchyroll.presentation.multitiersubscription.subscription.viewmodel.CrPlusSubscriptionProductViewModelImpl as CrPlusSubscriptionProductUpgradeViewModelImpl
import com.pelmeren.crunchyroll.presentation.multitiersubscription.success.CrPlusSubscriptionSuccessActivity
import com.pelmeren.crunchyroll.presentation.multitiersubscription.tier.TierImage
import app.core.ui.BaseActivity
import app.core.ui.showErrorOverlay as createErrorOverlay
import com.pelmeren.views.databinding.ActivityCrPlusCheckoutBinding

class CrPlusCheckoutActivity : BaseActivity(), CheckoutView, CheckoutFlowView {

    /**
     * Assigned in onCreate; every view override and showAlreadyPremium read it, so calling any of
     * them before onCreate throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityCrPlusCheckoutBinding

    override val viewResourceId: Int? = R.layout.activity_cr_plus_checkout

    /**
     * One instance, tied to Screen.CHECKOUT and a single ScreenLoadingTimer, is handed to both the
     * products view model and the presenter, so both report through the same timer.
     */
    private val analytics: Analytics = CheckoutAnalyticsImpl(
        Screen.CHECKOUT,
        AnalyticsGateway,
        ScreenLoadingTimer()
    )

    override fun showAlreadyPremium() {
        val alreadyPremiumLayout = binding.crPlusAlreadyPremiumLayout
        // Built fresh on each call and started by calling onCreate by hand, because this presenter
        // is not part of the set returned by setupPresenters.
        val alreadyPremiumPresenter = AlreadyPremiumPresenterImpl(
            alreadyPremiumLayout,
            DependenciesHolder.dependencies.alreadyPremiumText()
        )
        alreadyPremiumPresenter.onCreate()
        alreadyPremiumLayout.binding.crPlusAlreadyPremiumButton.setOnClickListener(
            AlreadyPremiumClickListener(alreadyPremiumPresenter)
        )
        binding.crPlusAlreadyPremiumLayout.visibility = View.VISIBLE
    }

    /**
     * --------------------------------
     * View Models Holders
     * --------------------------------
     */

    private val productsViewModel: CrPlusSubscriptionProductsViewModel by ViewModelDelegate(
        CrPlusSubscriptionProductsViewModelImpl::class.java,
        { this }
    ) {
        // Calls obtainBillingLifecycle three times, so building this model raises
        // BillingLifecycleImpl.usageCount by 3, and each call may return the shared instance or
        // build its own.
        CrPlusSubscriptionProductsViewModelImpl(
            checkoutFlow = obtainBillingLifecycle().getCheckoutFlow(),
            purchaseFlow = obtainBillingLifecycle().getPurchaseFlow(),
            purchase = obtainBillingLifecycle().getPurchaseHandler(this),
            checkoutDependency = DependenciesHolder.dependencies.checkoutConfig(),
            router = CheckoutRouterImpl(this),
            analytics = analytics
        )
    }

    private val subscribeViewModel: CrPlusSubscriptionProductViewModelImpl by ViewModelDelegate(
        CrPlusSubscriptionProductViewModelImpl::class.java,
        { this }
    ) {
        // The !! throws if the activity was launched without the SKU extra; start() is the path
        // that puts it in.
        CrPlusSubscriptionProductViewModelImpl(productsViewModel, intent.getStringExtra(PRODUCT_TO_CHECKOUT_KEY)!!)
    }

    private val upgradeViewModel: CrPlusSubscriptionProductUpgradeViewModelImpl by ViewModelDelegate(
        CrPlusSubscriptionProductUpgradeViewModelImpl::class.java,
        { this }
    ) {
        // Same class as the subscribe model under another alias, but built through the
        // named-argument constructor with the subscription processor service.
        CrPlusSubscriptionProductUpgradeViewModelImpl(
            subscriptionProcessorService = DependenciesHolder.dependencies.subscriptionProcessorService,
            productsViewModel = productsViewModel,
            productToCheckout = intent.getStringExtra(PRODUCT_TO_CHECKOUT_KEY)!!
        )
    }

    /**
     * Lazy, so the view model choice in resolveCheckoutViewModel is fixed at the first access,
     * which happens in setupPresenters.
     */
    private val presenter by lazy {
        CheckoutPresenterImpl(
            this,
            resolveCheckoutViewModel(),
            DependenciesHolder.dependencies.hasActiveSubscription(),
            analytics
        )
    }

    /**
     * Re-evaluated on every call: the presenter takes it once at creation, while the button click
     * resolves it again per click, so a change in subscription state between the two sends clicks
     * to the other model.
     */
    private fun resolveCheckoutViewModel(): CrPlusSubscriptionProductViewModel =
        if (DependenciesHolder.dependencies.hasActiveSubscription()) upgradeViewModel
        else subscribeViewModel

    /**
     * Counts every request and reuses the shared billing lifecycle when one exists.
     */
    private fun obtainBillingLifecycle(): BillingLifecycle {
        // A new factory is built on every call, even when the existing instance is returned and
        // the factory goes unused.
        val billingLifecycleFactory = ActivityBillingLifecycleFactory(this)
        // Incremented whether or not a new lifecycle is created.
        BillingLifecycleImpl.usageCount++
        return BillingLifecycleImpl.instance ?: BillingLifecycleImpl(this, billingLifecycleFactory)
    }

    /**
     * --------------------------------
     * Overrides
     * --------------------------------
     */

    override fun setupPresenters(): Set<Presenter> {
        return setOf(
            presenter,
            CheckoutFlowPresenterImpl(this, CheckoutFlowRouterImpl(this, 1000))
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflation must precede the listener and bind calls below, which all go through binding.
        binding = ActivityCrPlusCheckoutBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
        binding.crPlusCheckoutSubscriptionButton.setOnClickListener {
            // Sends the text currently shown on the button, which is the start or upgrade title
            // set by the two title overrides.
            resolveCheckoutViewModel().subscribeButtonClicked(
                binding.crPlusCheckoutSubscriptionButton.buttonTextView.title()
            )
        }
        // Reading productsViewModel here triggers its delegate, and with it the billing lifecycle
        // lookups, during onCreate.
        binding.crPlusCheckoutSubscriptionAlternativeFlow.bind(productsViewModel)
    }

    override fun showUpgradeRestriction() {
        binding.crPlusCheckoutRestriction.root.visibility = View.VISIBLE
    }

    override fun setUpgradeRestrictionText(subscriptionTitle: String) {
        // The tier title is inserted into the format placeholder of
        // cr_plus_upgrade_restriction_text.
        binding.crPlusCheckoutRestriction.crPlusUpgradeRestrictionText.text = getString(
            R.string.cr_plus_upgrade_restriction_text,
            subscriptionTitle
        )
    }

    override fun showStartSubscriptionButtonTitle() {
        binding.crPlusCheckoutSubscriptionButton.buttonTextView.setText(R.string.start_subscription)
    }

    override fun showError(onRetry: () -> Unit) {
        // The overlay receives onRetry, so the caller decides what a retry re-runs.
        binding.crPlusCheckoutSubscriptionError.createErrorOverlay(onRetry)
    }

    override fun openSubscriptionSuccess(purchase: Purchase, productTitle: String) {
        // The purchase and product title are passed on to the success screen; this activity stays
        // in the back stack.
        CrPlusSubscriptionSuccessActivity.start(this, purchase, productTitle)
    }

    override fun showUpgradeSubscriptionButtonTitle() {
        binding.crPlusCheckoutSubscriptionButton.buttonTextView.setText(R.string.upgrade_subscription)
    }

    override fun showMainScreen() {
        openMainScreen(this)
    }

    override fun setTierTitle(tierTitleRes: Int) {
        // tierTitleRes is resolved to a string first and then substituted into
        // cr_plus_checkout_title.
        binding.crPlusCheckoutInfo.crPlusCheckoutTitle.text =
            getString(R.string.cr_plus_checkout_title, getString(tierTitleRes))
    }

    override fun setTierImage(sku: String) {
        // The image resource comes from TierImage.fromSku, so an SKU that fromSku does not map is
        // handled by that method.
        binding.crPlusCheckoutInfo.crPlusCheckoutHime.setImageResource(TierImage.fromSku(sku).imageResId)
    }

    override fun setBillingPeriodInMonths(count: Int) {
        binding.crPlusCheckoutInfo.crPlusCheckoutBillingPeriodLabel.text = getString(R.string.cr_plus_tier_price_month)
    }

    override fun setBillingPeriodInYears(count: Int) {
        binding.crPlusCheckoutInfo.crPlusCheckoutBillingPeriodLabel.text = getString(R.string.cr_plus_tier_price_year)
    }

    override fun setDescription(description: String) {
        binding.crPlusCheckoutInfo.crPlusCheckoutSubtitle.text = description
    }

    override fun setPrice(price: String) {
        binding.crPlusCheckoutInfo.crPlusCheckoutTierPrice.text = price
    }

    override fun setLegalDisclaimer(price: String, billingPeriod: BillingPeriod) {
        // The disclaimer includes the button's current text, so the start or upgrade button title
        // should be set before this runs, or the disclaimer will quote the earlier text.
        binding.crPlusCheckoutLegalDisclaimer.bind(
            price,
            billingPeriod.periodRes,
            binding.crPlusCheckoutSubscriptionButton.buttonTextView.text.toString(),
            DependenciesHolder.dependencies.legalDisclaimerFormatterFactory(
                this,
                binding.crPlusCheckoutLegalDisclaimer,
                Screen.CHECKOUT
            )
        )
    }

    override fun showProgress() {
        // Shown and hidden through visibility only; hideProgress uses GONE, so the progress view
        // takes no layout space while hidden.
        binding.crPlusCheckoutProgress.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        binding.crPlusCheckoutProgress.visibility = View.GONE
    }

    companion object {
        private const val PRODUCT_TO_CHECKOUT_KEY = "product_to_checkout"

        /**
         * Puts the SKU under the private key that the view model factories read, then launches for
         * a result so the caller gets requestCode back.
         */
        fun start(activity: Activity, productSku: String, requestCode: Int) {
            val intent = Intent(activity, CrPlusCheckoutActivity::class.java).apply {
                putExtra(PRODUCT_TO_CHECKOUT_KEY, productSku)
            }
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
