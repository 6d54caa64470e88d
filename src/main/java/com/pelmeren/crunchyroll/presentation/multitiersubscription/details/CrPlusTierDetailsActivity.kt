/*
 * Shows subscription tiers in a tabbed pager with a subscribe button, a progress indicator and a
 * menu error overlay, and opens the checkout, success, support and account screens. Lazy values
 * build the objects on first use. The billing component feeds the products view model, which feeds
 * the tier details view model, which feeds the presenter, and one analytics object is shared along
 * that chain. The presenter gets this activity as its view. onCreate wires the views to the
 * presenter and the view models, and account results return through onActivityResult.
 */
package com.pelmeren.crunchyroll.presentation.multitiersubscription.details

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.widget.NestedScrollView
import com.pelmeren.analytics.Analytics as AnalyticsTracker
import app.core.analytics.screen.Screen
import app.core.analytics.timer.ScreenLoadingTimer
import com.pelmeren.billing.Purchase
import com.pelmeren.crunchyroll.presentation.multitiersubscription.BillingLifecycleImpl as BillingComponent
import com.pelmeren.crunchyroll.presentation.multitiersubscription.BillingLifecycleImpl as BillingComponentImpl
import com.pelmeren.crunchyroll.presentation.multitiersubscription.ActivityBillingLifecycleFactory as BillingLifecycleFactory
import com.pelmeren.crunchyroll.presentation.multitiersubscription.CheckoutFlowRouterImpl as CheckoutFlowRouter
import com.pelmeren.crunchyroll.presentation.multitiersubscription.DependenciesHolder
import com.pelmeren.crunchyroll.presentation.multitiersubscription.analytics.CheckoutAnalyticsImpl as Analytics
import com.pelmeren.crunchyroll.presentation.multitiersubscription.analytics.CheckoutAnalyticsImpl
import com.pelmeren.crunchyroll.presentation.multitiersubscription.checkoutflow.CheckoutFlowPresenterImpl as CheckoutFlowPresenter
import com.pelmeren.crunchyroll.presentation.multitiersubscription.checkoutflow.CheckoutFlowView
import app.core.main.features.subscription.details.BenefitsDescriptionsProviderImpl
import app.core.main.features.subscription.details.CrPlusTierDetailsViewModelImpl
import app.core.main.features.subscription.details.TierBenefitsInteractor
import com.pelmeren.crunchyroll.presentation.multitiersubscription.PurchaseBillingAdapter as TierDetailsBillingWrapper
import app.core.main.features.subscription.details.TierDetailsPresenter
import app.core.main.features.subscription.details.TierDetailsPresenterImpl
import app.core.main.features.subscription.details.TierDetailsProduct
import app.core.main.features.subscription.details.TierDetailsView
import app.core.main.features.subscription.details.pager.TierDetailsPagerAdapter
import app.core.main.features.subscription.details.pager.scroll.NestedScrollChangeListener
import app.core.main.features.subscription.details.pager.scroll.NestedScrollChildMapper
import app.core.main.features.subscription.details.pager.scroll.NestedScrollPredicate
import app.core.main.features.subscription.details.tabs.TabsGlobalLayoutListener
import app.main.core.presentation.subscription.multitier.tabs.CrPlusTierTab as TierDetailsTab
import com.pelmeren.crunchyroll.presentation.multitiersubscription.subscription.viewmodel.CrPlusSubscriptionProductsViewModelImpl
import lib.app.base.mvp.Presenter
import com.pelmeren.crunchyroll.mvp.viewmodel.ViewModelDelegate as ViewModelProviderDelegate
import app.core.main.navigation.Navigator
import app.core.resources.databinding.ActivityCrPlusTierDetailsBinding
import app.core.ui.BaseActivity
import app.core.ui.ErrorOverlay
import app.ui.text.textAsString
import com.pelmeren.crunchyroll.presentation.multitiersubscription.checkout.CrPlusCheckoutActivity
import com.pelmeren.crunchyroll.presentation.multitiersubscription.success.CrPlusSubscriptionSuccessActivity
import androidx.core.view.children

/**
 * Implements both view interfaces, so this one instance is passed as the view to the tier details
 * presenter and to the checkout flow presenter built in setupPresenters.
 */
class CrPlusTierDetailsActivity : BaseActivity(), TierDetailsView, CheckoutFlowView {

    /**
     * Assigned in onCreate; a view callback that reads it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityCrPlusTierDetailsBinding

    // Reuses the shared billing component when one already exists.
    private val billingComponent: BillingComponent by lazy {
        val billingLifecycleFactory = BillingLifecycleFactory(this)
        // Incremented once per activity instance on first access, whether an existing instance is
        // reused or a new one is built here.
        BillingComponentImpl.referenceCount++
        BillingComponentImpl.instance ?: BillingComponentImpl(this, billingLifecycleFactory)
    }

    /**
     * Created with the activity and passed to the products view model, the presenter and the
     * subscribe button, so all three report through the same tracker and loading timer.
     */
    private val subscriptionAnalytics: Analytics = CheckoutAnalyticsImpl(
        Screen.SUBSCRIPTION_TIER_DETAILS,
        AnalyticsTracker,
        ScreenLoadingTimer()
    )

    private val productsViewModel by ViewModelProviderDelegate(
        CrPlusSubscriptionProductsViewModelImpl::class.java,
        { this }
    ) {
        // The starting intent must carry the "product_to_select" extra; if it is missing, the !!
        // throws as soon as this view model is first built.
        CrPlusSubscriptionProductsViewModelImpl(
            billingComponent.billingGateway,
            billingComponent.productsProvider,
            billingComponent.createPurchaseFlow(this),
            DependenciesHolder.dependencies.accountStateProvider.invoke(),
            intent.getStringExtra("product_to_select")!!,
            TierDetailsBillingWrapper(billingComponent),
            subscriptionAnalytics
        )
    }

    private val tierDetailsViewModel by ViewModelProviderDelegate(
        CrPlusTierDetailsViewModelImpl::class.java,
        { this }
    ) {
        // Reads productsViewModel, so building this view model first builds the products view
        // model and the billing component.
        CrPlusTierDetailsViewModelImpl(
            productsViewModel,
            TierBenefitsInteractor(BenefitsDescriptionsProviderImpl(resources))
        )
    }

    private val presenter: TierDetailsPresenter by lazy {
        TierDetailsPresenterImpl(
            this,
            tierDetailsViewModel,
            subscriptionAnalytics,
            DependenciesHolder.dependencies.hasAnySubscription
        )
    }

    override fun showMenuError(onRetry: () -> Unit) {
        ErrorOverlay.show(binding.crPlusTierDetailsMenuError, onRetry)
    }

    override fun setCurrentTier(position: Int) {
        binding.crPlusTierDetailsViewPager.currentItem = position
    }

    override fun openSubscriptionSuccess(purchase: Purchase, productTitle: String) {
        CrPlusSubscriptionSuccessActivity.start(this, purchase, productTitle)
    }

    override fun openCheckout(productSku: String) {
        // Uses request code 1000, the same code given to the checkout flow router in
        // setupPresenters.
        CrPlusCheckoutActivity.start(this, productSku, 1000)
    }

    override fun hideProgress() {
        binding.crPlusTiersDetailsProgress.visibility = View.GONE
    }

    override fun openSupport() {
        Navigator.openSupport(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // requestCode is not examined. Only resultCode is passed, together with the presenter's
        // sign-up and sign-in handlers, and handleResult decides which one runs.
        DependenciesHolder.dependencies.accountFlowRouter.handleResult(
            resultCode,
            presenter::onSignUpSuccess,
            presenter::onSignInSuccess
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCrPlusTierDetailsBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
        binding.crPlusTierDetailsTabLayout.setupWithViewPager(binding.crPlusTierDetailsViewPager)
        // The bound reference evaluates presenter immediately, so the whole lazy chain down to
        // billing is built here at the latest, including the intent extra check.
        binding.crPlusTierDetailsViewPager.onCurrentTierChange = presenter::onCurrentTierChange
        // Besides the click handler, the button receives the callback that starts the account flow
        // and the shared analytics object.
        binding.crPlusTiersDetailsSubscriptionButton.bindPresenter(
            DependenciesHolder.dependencies.subscriptionFlowConfig,
            {
                // The label is read when the click happens, so the view model gets whatever text
                // the button shows at that moment.
                tierDetailsViewModel.onSubscribeClick(
                    binding.crPlusTiersDetailsSubscriptionButton.buttonTextView.textAsString()
                )
            },
            { DependenciesHolder.dependencies.accountFlowRouter.start(this) },
            subscriptionAnalytics
        )
        // The alternative flow view binds directly to the products view model instead of going
        // through the presenter.
        binding.crPlusTiersDetailsAlternativeFlow.bind(productsViewModel)
    }

    /**
     * Each call builds a new CheckoutFlowPresenter, with this activity as its view and a router
     * using request code 1000.
     */
    override fun setupPresenters(): Set<Presenter> =
        setOf<Presenter>(presenter, CheckoutFlowPresenter(this, CheckoutFlowRouter(this, 1000)))

    override fun showProgress() {
        binding.crPlusTiersDetailsProgress.visibility = View.VISIBLE
    }

    override fun showTabs(tabs: List<TierDetailsTab>) {
        val tabLayout = binding.crPlusTierDetailsTabLayout
        // The tabs are set before the global layout listener is added, and the listener is given
        // the same list.
        tabLayout.presenter.setTabs(tabs)
        tabLayout.viewTreeObserver.addOnGlobalLayoutListener(TabsGlobalLayoutListener(tabLayout, tabs))
    }

    override fun showProducts(products: List<TierDetailsProduct>) {
        // The adapter gets the subscribe button's current label as a String copy, so later changes
        // to the button text do not reach it.
        binding.crPlusTierDetailsViewPager.adapter = TierDetailsPagerAdapter(
            supportFragmentManager,
            products,
            binding.crPlusTiersDetailsSubscriptionButton.buttonTextView.text.toString()
        )
        // ViewPager keeps this many pages on each side of the current one. With 3 products the
        // limit is 3, which is larger than the greatest distance between pages (2), so every page
        // stays alive.
        binding.crPlusTierDetailsViewPager.offscreenPageLimit = products.size
        val viewPager = binding.crPlusTierDetailsViewPager
        // All pages' scroll views share one listener built from the whole list.
        val scrollViews = viewPager.children
            .map(NestedScrollChildMapper(viewPager))
            .filter(NestedScrollPredicate)
            .toList()
        // Each scroll view gets its own listener instance, and every instance is built from the
        // full list of scroll views.
        for (scrollView in scrollViews) {
            (scrollView as NestedScrollView).setOnScrollChangeListener(NestedScrollChangeListener(scrollViews))
        }
    }

    companion object
}
