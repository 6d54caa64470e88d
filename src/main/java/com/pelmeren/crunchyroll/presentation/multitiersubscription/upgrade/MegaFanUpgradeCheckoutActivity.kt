/*
 * Runs a checkout screen for upgrading a subscription. It inflates its layout by hand, checks that
 * every required child view is present and builds the view bindings itself. Two view models come
 * from ViewModelDelegate: a products view model wired to the billing lifecycle, and an upgrade
 * view model that wraps it. A lazily built presenter gets this activity as its view, the upgrade
 * view model, the shared analytics object and a success router. The view overrides below write
 * price, perks, progress, restriction and error state into the bound views. Taps on the subscribe
 * and close buttons go to the upgrade view model and the back dispatcher.
 */
package com.pelmeren.crunchyroll.presentation.multitiersubscription.upgrade

import com.pelmeren.crunchyroll.presentation.multitiersubscription.analytics.CheckoutAnalyticsImpl as MegaFanUpgradeAnalytics
import com.pelmeren.crunchyroll.presentation.multitiersubscription.analytics.CheckoutAnalyticsImpl as MegaFanUpgradeAnalyticsImpl
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.viewbinding.ViewBindings
import com.elbenia.crunchyroie.R
import com.pelmeren.crunchyroll.presentation.multitiersubscription.alreadypremium.CrPlusAlreadyPremiumLayout
import com.pelmeren.crunchyroll.presentation.multitiersubscription.alternativeflow.CrPlusAlternativeFlowLayout
import com.pelmeren.crunchyroll.presentation.multitiersubscription.disclaimer.CrPlusLegalDisclaimerTextView
import com.pelmeren.crunchyroll.presentation.multitiersubscription.subscription.viewmodel.CrPlusSubscriptionProductsViewModelImpl as CrPlusSubscriptionProductsViewModel
import com.pelmeren.crunchyroll.presentation.multitiersubscription.subscription.viewmodel.CrPlusSubscriptionProductsViewModelImpl
import com.pelmeren.crunchyroll.presentation.multitiersubscription.subscriptionbutton.CrPlusSubscriptionButton
import com.pelmeren.crunchyroll.presentation.multitiersubscription.upgrade.benefits.MegaFanUpgradePerksLayout
import databinding.ActivityMegaFanUpgradeCheckoutBinding
import databinding.MegaFanUpgradeInfoBinding
import databinding.UpgradeRestrictionBinding
import app.core.main.features.subscription.details.BenefitsDescriptionsProviderImpl as BenefitsDescriptionsTitlesProviderFactoryImpl
import app.core.main.features.subscription.details.TierBenefitsInteractor as BenefitsDescriptionsFactoryImpl
import app.core.ui.showErrorOverlay as showError
import experiments.Experiment
import com.pelmeren.crunchyroll.presentation.multitiersubscription.BillingLifecycleImpl as BillingLifecycle
import com.pelmeren.crunchyroll.presentation.multitiersubscription.ActivityBillingLifecycleFactory as BillingLifecycleFactoryImpl
import com.pelmeren.crunchyroll.presentation.multitiersubscription.BillingLifecycleImpl
import com.pelmeren.crunchyroll.presentation.multitiersubscription.DependenciesHolder as SubscriptionFeature
import com.pelmeren.crunchyroll.presentation.multitiersubscription.CheckoutFlowRouterImpl as UpgradeCheckoutNavigator
import app.core.ui.BaseActivity as BaseMvpActivity
import navigation.ActivityNavigator
import perks.Perk
import presenters.PresentersProvider
import com.pelmeren.crunchyroll.presentation.multitiersubscription.subscription.model.BillingPeriod
import router.SubscriptionSuccessRouterImpl
import app.core.analytics.screen.Screen
import app.core.analytics.timer.ScreenLoadingTimer as ScreenLoadingTimerImpl
import com.pelmeren.analytics.Analytics as AnalyticsTracker
import com.pelmeren.crunchyroll.mvp.viewmodel.ViewModelDelegate

class MegaFanUpgradeCheckoutActivity : BaseMvpActivity(), MegaFanUpgradeView, PresentersProvider {

    /**
     * Assigned only in onCreate, so any view override called before onCreate finishes throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityMegaFanUpgradeCheckoutBinding

    /**
     * Built once on first use and shared by the products view model, the presenter and the perks
     * layout, so all of them report through one object. The safe cast leaves experiment null when
     * the extra is absent or has another type.
     */
    private val analytics: MegaFanUpgradeAnalytics by lazy {
        MegaFanUpgradeAnalyticsImpl(
            screen = Screen.CHECKOUT,
            analyticsTracker = AnalyticsTracker,
            experiment = intent.getSerializableExtra("experiment") as? Experiment,
            screenLoadingTimer = ScreenLoadingTimerImpl()
        )
    }

    /**
     * The factory calls getBillingLifecycle three times, so creating this view model raises
     * BillingLifecycleImpl.referenceCount by three.
     */
    private val productsViewModel: CrPlusSubscriptionProductsViewModel by ViewModelDelegate(
        CrPlusSubscriptionProductsViewModelImpl::class.java,
        { this }
    ) {
        CrPlusSubscriptionProductsViewModelImpl(
            billingFacade = getBillingLifecycle().getBillingFacade(),
            analyticsFacade = getBillingLifecycle().getAnalyticsFacade(),
            billingLifecycleOwner = getBillingLifecycle().getBillingLifecycleOwner(this),
            subscriptionProductsRepository = SubscriptionFeature.dependencies
                .getSubscriptionProductsRepositoryProvider()
                .invoke(),
            activityNavigator = UpgradeCheckoutNavigator(this),
            upgradeAnalytics = analytics
        )
    }

    /**
     * Its factory reads productsViewModel, so the first access here also creates the products view
     * model and its billing lifecycle references if they do not exist yet.
     */
    private val upgradeViewModel: MegaFanUpgradeViewModelImpl by ViewModelDelegate(
        MegaFanUpgradeViewModelImpl::class.java,
        { this }
    ) {
        MegaFanUpgradeViewModelImpl(
            subscriptionProcessorService = SubscriptionFeature.dependencies.subscriptionProcessorService,
            productsViewModel = productsViewModel,
            benefitsDescriptions = BenefitsDescriptionsFactoryImpl(
                titlesProvider = BenefitsDescriptionsTitlesProviderFactoryImpl(resources)
            )
        )
    }

    /**
     * Reads the experiment extra a second time for the success router, separately from the
     * analytics instance. In this file it is first accessed in setupPresenters.
     */
    private val presenter: MegaFanUpgradePresenter by lazy {
        MegaFanUpgradePresenterImpl(
            view = this,
            viewModel = upgradeViewModel,
            analytics = analytics,
            subscriptionSuccessRouter = SubscriptionSuccessRouterImpl(
                this,
                intent.getSerializableExtra("experiment") as? Experiment
            )
        )
    }

    companion object

    // Reuses the shared billing lifecycle when one exists; every call is counted
    private fun getBillingLifecycle(): BillingLifecycle {
        // The factory is constructed before the instance check, so one is made even when an
        // existing instance is returned.
        val billingLifecycleFactory = BillingLifecycleFactoryImpl(this)
        // Incremented on every call, whether the shared instance is reused or a new one is built.
        BillingLifecycleImpl.referenceCount++
        return BillingLifecycleImpl.instance ?: BillingLifecycleImpl(this, billingLifecycleFactory)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflated with no parent and without attaching, so the root gets its layout params only
        // when it is passed to setContentView.
        val view = LayoutInflater.from(this).inflate(R.layout.activity_mega_fan_upgrade_checkout, null, false)

        // Error raised when a required view is absent from the inflated layout
        fun missingView(root: View, id: Int) =
            NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

        // Each lookup returns the child or throws at once with the missing resource name, so a
        // layout that lacks any of these IDs fails here rather than at first use.
        val alreadyPremiumLayout =
            ViewBindings.findChildViewById<CrPlusAlreadyPremiumLayout>(view, R.id.already_premium_layout)
                ?: throw missingView(view, R.id.already_premium_layout)
        val gradient = ViewBindings.findChildViewById<ImageView>(view, R.id.gradient)
            ?: throw missingView(view, R.id.gradient)
        val closeButton = ViewBindings.findChildViewById<ImageView>(view, R.id.mega_fan_upgrade_close_button)
            ?: throw missingView(view, R.id.mega_fan_upgrade_close_button)
        val contentContainer =
            ViewBindings.findChildViewById<FrameLayout>(view, R.id.mega_fan_upgrade_content_container)
                ?: throw missingView(view, R.id.mega_fan_upgrade_content_container)
        val infoView = ViewBindings.findChildViewById<View>(view, R.id.mega_fan_upgrade_info)
            ?: throw missingView(view, R.id.mega_fan_upgrade_info)
        // These five lookups search inside infoView, not the root, so their IDs only need to be
        // unique within the info layout.
        val billingPeriodLabel =
            ViewBindings.findChildViewById<TextView>(infoView, R.id.mega_fan_upgrade_billing_period_label)
                ?: throw missingView(infoView, R.id.mega_fan_upgrade_billing_period_label)
        val hime = ViewBindings.findChildViewById<ImageView>(infoView, R.id.mega_fan_upgrade_hime)
            ?: throw missingView(infoView, R.id.mega_fan_upgrade_hime)
        val perks = ViewBindings.findChildViewById<MegaFanUpgradePerksLayout>(infoView, R.id.mega_fan_upgrade_perks)
            ?: throw missingView(infoView, R.id.mega_fan_upgrade_perks)
        val tierPrice = ViewBindings.findChildViewById<TextView>(infoView, R.id.mega_fan_upgrade_tier_price)
            ?: throw missingView(infoView, R.id.mega_fan_upgrade_tier_price)
        val title = ViewBindings.findChildViewById<TextView>(infoView, R.id.mega_fan_upgrade_title)
            ?: throw missingView(infoView, R.id.mega_fan_upgrade_title)
        // Casting infoView to ConstraintLayout throws ClassCastException if the info layout's root
        // is another type.
        val megaFanUpgradeInfo = MegaFanUpgradeInfoBinding(
            infoView as ConstraintLayout,
            billingPeriodLabel,
            hime,
            perks,
            tierPrice,
            title
        )
        val legalDisclaimer =
            ViewBindings.findChildViewById<CrPlusLegalDisclaimerTextView>(view, R.id.mega_fan_upgrade_legal_disclaimer)
                ?: throw missingView(view, R.id.mega_fan_upgrade_legal_disclaimer)
        val progress = ViewBindings.findChildViewById<FrameLayout>(view, R.id.mega_fan_upgrade_progress)
            ?: throw missingView(view, R.id.mega_fan_upgrade_progress)
        val restrictionView = ViewBindings.findChildViewById<View>(view, R.id.mega_fan_upgrade_restriction)
            ?: throw missingView(view, R.id.mega_fan_upgrade_restriction)
        // The generated bind performs its own child lookups on the restriction view.
        val restriction = UpgradeRestrictionBinding.bind(restrictionView)
        val alternativeFlow = ViewBindings.findChildViewById<CrPlusAlternativeFlowLayout>(
            view,
            R.id.mega_fan_upgrade_subscription_alternative_flow
        ) ?: throw missingView(view, R.id.mega_fan_upgrade_subscription_alternative_flow)
        val subscriptionButton =
            ViewBindings.findChildViewById<CrPlusSubscriptionButton>(view, R.id.mega_fan_upgrade_subscription_button)
                ?: throw missingView(view, R.id.mega_fan_upgrade_subscription_button)
        val subscriptionError =
            ViewBindings.findChildViewById<FrameLayout>(view, R.id.mega_fan_upgrade_subscription_error)
                ?: throw missingView(view, R.id.mega_fan_upgrade_subscription_error)

        // Arguments are positional and must match the order of the binding constructor's
        // parameters. The root must be a ConstraintLayout or the cast throws.
        binding = ActivityMegaFanUpgradeCheckoutBinding(
            view as ConstraintLayout,
            alreadyPremiumLayout,
            gradient,
            closeButton,
            contentContainer,
            megaFanUpgradeInfo,
            legalDisclaimer,
            progress,
            restriction,
            alternativeFlow,
            subscriptionButton,
            subscriptionError
        )

        // Runs after binding is assigned, so views are attached before any listener or override
        // can touch them.
        setContentView(binding.root)

        binding.closeButton.setOnClickListener {
            // Going through the back dispatcher lets any registered back callbacks run instead of
            // finishing directly.
            onBackPressedDispatcher.onBackPressed()
        }

        binding.megaFanUpgradeSubscriptionButton.setOnClickListener {
            // The tap is handled by the upgrade view model, which creates that view model if
            // nothing has accessed it yet.
            upgradeViewModel.onSubscribeButtonClicked()
        }

        // Touches productsViewModel during onCreate, so the products view model and its three
        // billing lifecycle references exist once onCreate completes.
        binding.megaFanUpgradeSubscriptionAlternativeFlow.bind(productsViewModel, this)
    }

    override fun setPrice(text: String) {
        binding.megaFanUpgradeInfo.megaFanUpgradeTierPrice.text = text
    }

    override fun showAlreadyPremium() {
        // Binding runs before the layout is made visible, so it appears already filled in.
        binding.alreadyPremiumLayout.bind()
        binding.alreadyPremiumLayout.isVisible = true
    }

    override fun showProgress() {
        binding.megaFanUpgradeProgress.isVisible = true
    }

    override fun hideProgress() {
        binding.megaFanUpgradeProgress.isVisible = false
    }

    override fun showSubscriptionError(onRetry: () -> Unit) {
        // The retry callback is passed through unchanged to the error overlay shown in the error
        // container.
        binding.megaFanUpgradeSubscriptionError.showError(onRetry = onRetry)
    }

    override fun showPerks(newPerks: List<Perk>, currentPerks: List<Perk>) {
        // Passing the shared analytics instance makes perk interactions report through the same
        // object as the rest of the screen.
        binding.megaFanUpgradeInfo.megaFanUpgradePerks.presenter.bindPerks(newPerks, currentPerks, analytics)
    }

    override fun showPriceDisclaimer(price: String, billingPeriod: BillingPeriod) {
        // The plan name is read from the subscribe button's current text, so this should run after
        // the button label is set. Otherwise the disclaimer shows whatever text the button had at
        // the time. A new legal disclaimer router is requested from the provider on every call.
        binding.megaFanUpgradeLegalDisclaimer.bind(
            price = price,
            billingPeriod = billingPeriod.periodResId(),
            currentPlanName = binding.megaFanUpgradeSubscriptionButton.buttonTextView.text.toString(),
            router = SubscriptionFeature.dependencies
                .getLegalDisclaimerRouterProvider()
                .invoke(
                    this,
                    binding.megaFanUpgradeLegalDisclaimer,
                    Screen.CHECKOUT
                )
        )
    }

    override fun showRestriction() {
        // Only makes the container visible. Its text is set separately through
        // showRestrictionText.
        binding.megaFanUpgradeRestriction.root.isVisible = true
    }

    override fun showRestrictionText(text: String) {
        // The given text is inserted as the argument of the restriction format string.
        binding.megaFanUpgradeRestriction.restrictionText.text =
            getString(R.string.cr_plus_upgrade_restriction_text, text)
    }

    override fun onRetry() {
        // Opens the destination from this context without finishing the current screen.
        ActivityNavigator.open(this)
    }

    override fun setupPresenters(): Set<MegaFanUpgradePresenter> {
        // Returns a one-element set holding the lazily created presenter, which triggers its
        // creation on first call.
        return setOf(presenter)
    }

    override fun closeScreen() {
        // Finishes only this activity, leaving the back stack beneath it in place.
        finish()
    }
}
