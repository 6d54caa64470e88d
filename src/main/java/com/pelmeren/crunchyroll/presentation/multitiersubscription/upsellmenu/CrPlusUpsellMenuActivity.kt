/*
 * Shows the subscription tier menu: a carousel of tiers, a price disclaimer, a subscribe button
 * and skip and close actions. The upsell presenter and a checkout flow presenter drive the screen
 * through the view callbacks here, which show or hide progress, errors, tiers, durations and the
 * disclaimer, or open other screens. A products view model built on a shared billing component
 * backs both the subscribe button and the alternative flow layout. The binding is assigned in
 * onCreate, so every callback that touches a view assumes onCreate has already run. Every activity
 * result goes to the authentication flow handler, whatever request started it.
 */
package com.pelmeren.crunchyroll.presentation.multitiersubscription.upsellmenu

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.pelmeren.analytics.Analytics as DefaultAnalytics
import app.core.analytics.screen.Screen
import app.core.analytics.timer.ScreenLoadingTimer
import com.pelmeren.billing.Purchase
import lib.app.base.mvp.Presenter
import com.pelmeren.crunchyroll.mvp.viewmodel.ViewModelDelegate as ViewModelProviderDelegate
import app.core.main.navigation.Navigator
import com.pelmeren.crunchyroll.presentation.multitiersubscription.BillingLifecycleImpl as BillingComponent
import com.pelmeren.crunchyroll.presentation.multitiersubscription.BillingLifecycleImpl as BillingComponentImpl
import com.pelmeren.crunchyroll.presentation.multitiersubscription.ActivityBillingLifecycleFactory as BillingLifecycleFactory
import com.pelmeren.crunchyroll.presentation.multitiersubscription.CheckoutFlowRouterImpl as CheckoutFlowRouter
import com.pelmeren.crunchyroll.presentation.multitiersubscription.DependenciesHolder.Companion.dependencies
import com.pelmeren.crunchyroll.presentation.multitiersubscription.analytics.CheckoutAnalyticsImpl as CheckoutAnalytics
import com.pelmeren.crunchyroll.presentation.multitiersubscription.analytics.CheckoutAnalyticsImpl
import app.core.main.presentation.multitiersubscription.carousel.CrPlusTierCarouselModel
import app.core.main.presentation.multitiersubscription.carousel.CrPlusTiersCarouselListeners
import app.core.main.presentation.multitiersubscription.carousel.CrPlusTiersCarouselPresenterImpl
import com.pelmeren.crunchyroll.presentation.multitiersubscription.checkoutflow.CheckoutFlowPresenterImpl as CheckoutFlowPresenter
import com.pelmeren.crunchyroll.presentation.multitiersubscription.checkoutflow.CheckoutFlowView
import com.pelmeren.crunchyroll.presentation.multitiersubscription.subscription.model.BillingPeriod
import com.pelmeren.crunchyroll.presentation.multitiersubscription.subscription.viewmodel.CrPlusSubscriptionProductsViewModelImpl
import com.pelmeren.crunchyroll.presentation.multitiersubscription.tier.TierImage as SkuImageResolver
import app.core.main.presentation.multitiersubscription.upsellmenu.CrPlusUpsellMenuPresenter
import app.core.main.presentation.multitiersubscription.upsellmenu.CrPlusUpsellMenuPresenterImpl
import app.core.main.presentation.multitiersubscription.upsellmenu.CrPlusUpsellMenuView
import com.pelmeren.crunchyroll.presentation.multitiersubscription.PurchaseBillingAdapter
import app.core.resources.databinding.ActivityCrPlusUpsellMenuBinding
import app.core.ui.BaseActivity
import app.core.ui.showErrorOverlay
import app.ui.text.toClickedView as toViewInfo
import com.elbenia.crunchyroie.R
import com.pelmeren.crunchyroll.presentation.multitiersubscription.alternativeflow.CrPlusAlternativeFlowLayout
import com.pelmeren.crunchyroll.presentation.multitiersubscription.carousel.CrPlusTiersCarouselLayout
import com.pelmeren.crunchyroll.presentation.multitiersubscription.checkout.CrPlusCheckoutActivity
import com.pelmeren.crunchyroll.presentation.multitiersubscription.details.CrPlusTierDetailsActivity
import com.pelmeren.crunchyroll.presentation.multitiersubscription.disclaimer.CrPlusLegalDisclaimerTextView
import com.pelmeren.crunchyroll.presentation.multitiersubscription.subscriptionbutton.CrPlusSubscriptionFlowButton
import com.pelmeren.crunchyroll.presentation.multitiersubscription.success.CrPlusSubscriptionSuccessActivity
import com.pelmeren.crunchyroll.ui.FadeTransition

/**
 * The request code 1000 is used for the checkout router, for openCheckout and for openTierDetails,
 * and onActivityResult never reads it, so results from all of these screens are handled the same
 * way.
 */
class CrPlusUpsellMenuActivity : BaseActivity(),
    CrPlusUpsellMenuView,
    CheckoutFlowView {
    companion object {}

    /**
     * Names the same layout that onCreate inflates itself and passes to setContentView.
     */
    override val viewResourceId = R.layout.activity_cr_plus_upsell_menu

    /**
     * Reading presenter here triggers its lazy initialization, which reads the intent and the
     * dependencies.
     */
    override fun setupPresenters(): Set<Presenter> =
        setOf(
            presenter,
            CheckoutFlowPresenter(
                this,
                CheckoutFlowRouter(
                    this,
                    requestCode = 1000
                )
            )
        )

    /**
     * Lazy because it needs the intent and the dependencies, which are only read on first access.
     */
    private val presenter: CrPlusUpsellMenuPresenter by lazy {
        CrPlusUpsellMenuPresenterImpl(
            this,
            productsViewModel,
            isUserLoggedIn = dependencies.isUserLoggedIn(),
            analytics = analytics,
            hasAnySubscription = dependencies.hasAnySubscription(),
            isSkipForNowButtonVisible = intent.extras?.getBoolean("IS_SKIP_FOR_NOW_VISIBLE")
                ?: false
        )
    }

    /**
     * The factory reads billingComponent, so whenever it runs it also triggers the billing
     * component's lazy initialization and its reference count increment.
     */
    private val productsViewModel by ViewModelProviderDelegate(
        CrPlusSubscriptionProductsViewModelImpl::class.java,
        { this }
    ) {
        CrPlusSubscriptionProductsViewModelImpl(
            billingClient = billingComponent.billingClient(),
            productsApi = billingComponent.billingProductsApi(),
            flowInteractor = billingComponent.billingFlowInteractor(this),
            subscriptionApi = dependencies.provideCheckoutDependency().invoke(),
            adapter = PurchaseBillingAdapter(billingComponent),
            analytics = analytics
        )
    }

    /**
     * Unlike presenter and productsViewModel, this is set at construction, and it must be: both
     * lazy members read analytics on first use, and would get null if it were also initialized
     * later than them.
     */
    private val analytics: CheckoutAnalytics =
        CheckoutAnalyticsImpl(
            Screen.SUBSCRIPTION_TIERS_MENU,
            DefaultAnalytics,
            ScreenLoadingTimer()
        )

    /**
     * Its update method is given to the carousel presenter in showTiers, so a change of tier swaps
     * the two header images with a fade.
     */
    private val tierImageTransition = object : FadeTransition<CrPlusTierCarouselModel>() {

        // The fading-in image shows the artwork resolved from the model's sku.
        override fun provideViewToFadeIn(model: CrPlusTierCarouselModel): View {
            return binding.crPlusUpsellMenuHime.apply {
                setImageResource(SkuImageResolver.transitionFrom(model.sku).imageResId)
            }
        }

        // The fading-out image also gets the artwork for the model it receives.
        override fun provideViewToFadeOut(model: CrPlusTierCarouselModel): View {
            return binding.crPlusUpsellMenuHimeNext.apply {
                setImageResource(SkuImageResolver.transitionFrom(model.sku).imageResId)
            }
        }
    }

    // Counts every user of the billing component and reuses the shared instance when there is one
    private val billingComponent: BillingComponent by lazy {
        // The factory is bound to this activity and is only used when no shared instance exists
        // yet.
        val billingLifecycleFactory = BillingLifecycleFactory(this)
        BillingComponentImpl.referenceCount++
        BillingComponentImpl.instance ?: BillingComponentImpl(this, billingLifecycleFactory)
    }

    private lateinit var binding: ActivityCrPlusUpsellMenuBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated with no parent, so the root's own layout params are not applied; the root must
        // be a ConstraintLayout, or the cast below throws ClassCastException.
        val view = LayoutInflater.from(this)
            .inflate(R.layout.activity_cr_plus_upsell_menu, null, false)

        // Looks up a view the layout must contain and fails with its resource name when it is missing
        fun <T : View> requireView(id: Int): T =
            view.findViewById<T>(id)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(id)
                )

        // The binding is built by hand, so the views must be passed in the order of the binding's
        // constructor parameters.
        binding = ActivityCrPlusUpsellMenuBinding(
            view as ConstraintLayout,
            requireView<CrPlusAlternativeFlowLayout>(R.id.cr_plus_upsell_menu_alternative_flow),
            requireView<ImageView>(R.id.cr_plus_upsell_menu_close_button),
            requireView<FrameLayout>(R.id.cr_plus_upsell_menu_content_container),
            requireView<FrameLayout>(R.id.cr_plus_upsell_menu_error),
            requireView<ImageView>(R.id.cr_plus_upsell_menu_hime),
            requireView<ImageView>(R.id.cr_plus_upsell_menu_hime_next),
            requireView<CrPlusLegalDisclaimerTextView>(R.id.cr_plus_upsell_menu_legal_disclaimer),
            requireView<FrameLayout>(R.id.cr_plus_upsell_menu_progress),
            requireView<CrPlusSubscriptionFlowButton>(R.id.cr_plus_upsell_menu_subscription_button),
            requireView<TextView>(R.id.cr_plus_upsell_menu_subtitle),
            requireView<CrPlusTiersCarouselLayout>(R.id.cr_plus_upsell_menu_tiers_carousel),
            requireView<TextView>(R.id.cr_plus_upsell_menu_title),
            requireView<TextView>(R.id.cr_plus_upsell_skip_for_now_button)
        )
        // Runs before the listeners below are attached, so they land on the views that are shown.
        setContentView(view)
        binding.crPlusUpsellMenuCloseButton.setOnClickListener { presenter.onCloseButtonClick() }
        binding.crPlusUpsellSkipForNowButton.setOnClickListener { presenter.onSkipForNowButtonClick() }
        // The button gets the login state as a value read now, plus two launchers: a subscription
        // flow on the view model that reports the clicked button text view, and a sign-up flow
        // through the authentication flow.
        binding.crPlusUpsellMenuSubscriptionButton.bindPresenter(
            isUserLoggedIn = dependencies.isUserLoggedIn(),
            launchSubscriptionFlow = {
                productsViewModel.startSubscriptionFlow(
                    binding.crPlusUpsellMenuSubscriptionButton.buttonTextView.toViewInfo()
                )
            },
            launchSignUpFlow = {
                dependencies.authenticationFlow().start(this)
            }, analytics = analytics
        )
        // Shares the same view model as the subscribe button, so both act on the same products.
        binding.crPlusUpsellMenuAlternativeFlow.bind(productsViewModel)
    }

    override fun showProgress() {
        binding.crPlusUpsellMenuProgress.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        binding.crPlusUpsellMenuProgress.visibility = View.GONE
    }

    /**
     * The retry callback comes from the presenter and is handed to the error overlay.
     */
    override fun showError(onRetry: () -> Unit) {
        binding.crPlusUpsellMenuError.showErrorOverlay(onRetry)
    }

    override fun showPurchaseSuccess(
        purchase: Purchase,
        productTitle: String
    ) {
        CrPlusSubscriptionSuccessActivity.start(this, purchase, productTitle)
    }

    override fun openCheckout(productSku: String) {
        CrPlusCheckoutActivity.start(this, productSku, 1000)
    }

    /**
     * The first months argument picks the plural form and the second fills its format argument;
     * for example 3 selects the many-months string and inserts 3.
     */
    override fun showMonthsDuration(months: Int) {
        binding.crPlusUpsellMenuSubtitle.text = resources.getQuantityString(
            R.plurals.cr_plus_upsell_menu_months_duration,
            months, months
        )
    }

    /**
     * Makes the disclaimer visible and passes the button's current text, so the disclaimer names
     * whatever label the button shows at this moment.
     */
    override fun showPrice(
        price: String,
        billingPeriod: BillingPeriod
    ) {
        binding.crPlusUpsellMenuLegalDisclaimer.visibility = View.VISIBLE
        binding.crPlusUpsellMenuLegalDisclaimer.setDisclaimer(
            price = price,
            period = billingPeriod.period,
            buttonSubscriptionText = binding.crPlusUpsellMenuSubscriptionButton.buttonTextView.text.toString(),
            updatePrivacyPolicyLinkText = dependencies.provideLegalDisclaimerFormatter()
                .invoke(
                    this,
                    binding.crPlusUpsellMenuLegalDisclaimer,
                    Screen.PRODUCT_UPSELL_SUBSCRIPTION
                )
        )
    }

    /**
     * Same plural lookup as showMonthsDuration: days chooses the form and is also the inserted
     * number.
     */
    override fun showDaysDuration(days: Int) {
        binding.crPlusUpsellMenuSubtitle.text = resources.getQuantityString(
            R.plurals.cr_plus_upsell_menu_days_duration,
            days, days
        )
    }

    override fun showSkipForNowButton() {
        binding.crPlusUpsellSkipForNowButton.visibility = View.VISIBLE
    }

    override fun hideSkipForNowButton() {
        binding.crPlusUpsellSkipForNowButton.visibility = View.GONE
    }

    override fun hideLegalDisclaimer() {
        binding.crPlusUpsellMenuLegalDisclaimer.visibility = View.GONE
    }

    override fun closeScreen() {
        finish()
    }

    /**
     * A new carousel presenter is built on every call; inside apply, the bare presenter is the
     * carousel's, so the activity's presenter is reached through this@CrPlusUpsellMenuActivity.
     */
    override fun showTiers(
        tiers: List<CrPlusTierCarouselModel>,
        tierToPreselect: CrPlusTierCarouselModel
    ) {
        binding.crPlusUpsellMenuTiersCarousel.apply {
            presenter = CrPlusTiersCarouselPresenterImpl(
                this,
                this@CrPlusUpsellMenuActivity.presenter::onTierItemClick,
                this@CrPlusUpsellMenuActivity.presenter::onTierItemSelected,
                tierImageTransition::update
            )
            // Listeners are set before the tiers, so the carousel is wired up before it is filled
            // and a tier is preselected.
            setListeners(CrPlusTiersCarouselListeners(this))
            presenter.setTiers(tiers, tierToPreselect)
        }
    }

    /**
     * The chosen sku goes out under the extra key "product_to_select"; the result comes back
     * through onActivityResult.
     */
    override fun openTierDetails(productSku: String) {
        val intent = Intent(this, CrPlusTierDetailsActivity::class.java).apply {
            putExtra("product_to_select", productSku)
        }
        startActivityForResult(intent, 1000)
    }

    override fun openSignIn() {
        Navigator.openSignIn(this)
    }

    /**
     * Only resultCode reaches the authentication handler; requestCode and data are ignored, and
     * the handler may call back presenter.onSignUpSuccess or presenter.onSignInSuccess.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        dependencies.authenticationFlow().handleResult(
            resultCode = resultCode,
            onSignUpSuccess = presenter::onSignUpSuccess,
            onSignInSuccess = presenter::onSignInSuccess
        )
    }
}
