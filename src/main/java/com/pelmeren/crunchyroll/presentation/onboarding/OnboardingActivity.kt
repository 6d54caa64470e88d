/*
 * Runs the onboarding screen, which offers sign-in, sign-up and accept-terms-and-browse choices, a
 * legal notice with clickable terms and privacy links, and an entrance animation. The activity
 * implements the view callbacks. OnboardingPresenter picks which button layout to inflate and
 * drives navigation through openSignIn, openSignUp, openHome and closeScreen. LegalLinksPresenter
 * handles the two link taps. One AcceptedTosMonitor instance is shared by the onboarding presenter
 * and the "signIn" receiver registered in onCreate, so sign-ins that receiver sees reach the state
 * the presenter reads.
 */
package com.pelmeren.crunchyroll.presentation.onboarding

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.view.animation.PathInterpolator
import android.widget.TextView
import androidx.core.view.descendants
import com.elbenia.core.clicksWith
import com.elbenia.core.getAppComponent
import com.elbenia.crunchyroie.R
import com.pelmeren.analytics.Analytics
import app.core.analytics.screen.Screen
import app.core.analytics.timer.ScreenLoadingTimer
import com.pelmeren.crunchyroll.analytics.LoginAnalytics
import com.pelmeren.crunchyroll.analytics.RegistrationAnalytics
import com.pelmeren.crunchyroll.analytics.UserSessionAnalyticsProvider
import com.pelmeren.crunchyroll.application.CrunchyrollApplication
import app.core.ui.BaseActivity
import com.pelmeren.crunchyroll.broadcast.registerActionReceiver
import app.common.core.config.AppConfig as AppConfiguration
import com.pelmeren.crunchyroll.extension.applyWindowStyle
import shared.main.core.views.bindOptionalView
import shared.main.core.views.bindView
import com.pelmeren.crunchyroll.extension.dpToPx
import com.pelmeren.crunchyroll.extension.withClickableSpans
import com.pelmeren.crunchyroll.legal.AcceptedTosMonitor
import com.pelmeren.crunchyroll.legal.AcceptedTosMonitorImpl
import com.pelmeren.crunchyroll.legal.AcceptedTosStore
import com.pelmeren.crunchyroll.legal.TermsOfServiceConfig
import lib.app.base.mvp.Presenter
import com.pelmeren.crunchyroll.mvp.viewmodel.ViewModelDelegate
import com.pelmeren.crunchyroll.presentation.common.screen.ScreenView
import com.pelmeren.crunchyroll.presentation.common.screen.ViewPresenter
import com.pelmeren.crunchyroll.presentation.legal.LegalInfoAnalytics
import com.pelmeren.crunchyroll.presentation.legal.LegalInfoPresenterImpl
import com.pelmeren.crunchyroll.presentation.legal.LegalLinksPresenter
import com.pelmeren.crunchyroll.presentation.main.home.HomeBottomBarActivity
import com.pelmeren.crunchyroll.presentation.onboardingflow.OnboardingAnalytics
import com.pelmeren.crunchyroll.presentation.onboardingflow.OnboardingPresenter
import com.pelmeren.crunchyroll.presentation.onboardingflow.OnboardingPresenterImpl
import com.pelmeren.crunchyroll.presentation.onboardingflow.OnboardingView
import com.pelmeren.crunchyroll.presentation.onboardingflow.OnboardingViewModel
import com.pelmeren.crunchyroll.presentation.settings.legalinfo.AppLegalInfoRouter
import com.pelmeren.crunchyroll.presentation.settings.legalinfo.AppLegalLinks
import com.pelmeren.crunchyroll.presentation.signing.signin.SignInActivity
import com.pelmeren.crunchyroll.presentation.signing.signup.SignUpFlowActivity
import com.pelmeren.crunchyroll.text.LinkSpan
import com.pelmeren.crunchyroll.text.setTextWithLinks
import com.pelmeren.crunchyroll.ui.animation.AnimationUtil
import com.pelmeren.device.getDeviceInfo

class OnboardingActivity : BaseActivity(), OnboardingView, ScreenView {

    private val linesImage by bindView<View>(id = R.id.onboarding_lines_image)
    private val logoImage by bindView<View>(id = R.id.onboarding_logo)
    private val himeImage by bindView<View>(id = R.id.onboarding_hime)
    private val signInButton by bindView<View>(id = R.id.signin_button)
    private val signUpButton by bindOptionalView<View?>(id = R.id.signup_button)
    private val acceptTermsButton by bindView<View>(id = R.id.accept_terms_and_browse_button)
    private val legalText by bindView<TextView>(id = R.id.onboarding_legal_text)
    private val createAccountText by bindOptionalView<TextView>(id = R.id.onboarding_create_account_title_text)
    private val createAccountLink by bindOptionalView<TextView?>(id = R.id.onboarding_create_account_subtitle_text)
    private val signInButtonsContainer by bindView<ViewGroup>(id = R.id.onboarding_sign_in_buttons_container)

    private val viewModel: OnboardingViewModel by ViewModelDelegate(OnboardingViewModel::class.java, { this }, null)

    /**
     * Built eagerly at construction, so it uses the application instance as context rather than
     * the activity; the same object is passed to the presenter and to the receiver in onCreate.
     */
    private val acceptedTosMonitor: AcceptedTosMonitor =
            AcceptedTosMonitorImpl(
                    acceptedTosStore = AcceptedTosStore(context = CrunchyrollApplication.getInstance()),
                    termsOfServiceConfig = AppConfiguration.instance.getConfiguration(
                            "terms_of_service",
                            TermsOfServiceConfig::class.java
                    ) as TermsOfServiceConfig
            )

    /**
     * Lazy, so it is built on first use, which is after the activity exists; it reads
     * getDeviceInfo(this) and the view model, and both need the activity.
     */
    private val onboardingPresenter: OnboardingPresenter by lazy {
        OnboardingPresenterImpl(
                view = this,
                isAmazonDevice = getDeviceInfo(this).isAmazonDevice,
                viewModel = viewModel,
                loginAnalytics = LoginAnalytics(
                        Analytics,
                        CrunchyrollApplication.getInstance(),
                ),
                registrationAnalytics = RegistrationAnalytics(
                    userSessionAnalytics = UserSessionAnalyticsProvider.instance,
                    analytics = Analytics,
                ),
                onboardingAnalytics = OnboardingAnalytics(
                    analytics = Analytics,
                    screenLoadingTimer = ScreenLoadingTimer(),
                ),
                acceptedTosMonitor = acceptedTosMonitor
        )
    }

    /**
     * Also lazy. Its router takes this activity as context and the "app_legal_links"
     * configuration, which is cast to AppLegalLinks.
     */
    private val legalLinksPresenter: LegalLinksPresenter by lazy {
        LegalInfoPresenterImpl(
                appLegalInfoRouter = AppLegalInfoRouter(
                        context = this,
                        links = AppConfiguration.instance.getConfiguration(
                                "app_legal_links",
                                AppLegalLinks::class.java
                        ) as AppLegalLinks
                ),
                analytics = LegalInfoAnalytics(
                        analytics = Analytics,
                        screen = Screen.TERMS_OF_USE,
                ),
                view = this
        )
    }

    override val viewResourceId = R.layout.activity_onboarding

    override fun playEntranceAnimation() {
        // 40 dp converted to pixels is the distance the hime view slides; vertically in portrait,
        // horizontally in any other orientation.
        val translationOffset = dpToPx(40f)

        // Sets an absolute translation first, so the slide below always starts 40 dp away,
        // whatever translation the view had before.
        himeImage.apply {
            when (context.resources.configuration.orientation) {
                Configuration.ORIENTATION_PORTRAIT -> translationY = translationOffset
                else -> translationX = translationOffset
            }
        }

        // Moves back by the same offset over 500 ms at constant speed, so it ends at translation
        // 0: for example, set to +40 dp, then by -40 dp, lands at 0.
        himeImage.animate().apply {
            when (himeImage.context.resources.configuration.orientation) {
                Configuration.ORIENTATION_PORTRAIT -> translationYBy(-translationOffset)
                else -> translationXBy(-translationOffset)
            }
            interpolator = LinearInterpolator()
            duration = 500L
        }.start()

        // A cubic Bézier with control points (0,0) and (0.25,1) gives an ease-out curve: fast at
        // first, then slowing into the end.
        val pathInterpolator = PathInterpolator(0f, 0f, 0.25f, 1f)

        // The lines fade (500 ms) and the hime fade (700 ms) start together; the lines finish
        // first.
        AnimationUtil.fadeIn(
                view = linesImage,
                duration = 500L,
                interpolator = pathInterpolator,
                endAction = {}
        )

        // Once the hime image has faded in, fade in the remaining views that are present
        AnimationUtil.fadeIn(
                view = himeImage,
                duration = 700L,
                interpolator = pathInterpolator,
                endAction = {
                    arrayOf(
                            logoImage,
                            signInButton,
                            signUpButton,
                            acceptTermsButton,
                            legalText,
                            createAccountText,
                            createAccountLink
                    ).forEach { view ->
                        view?.let {
                            // Each fade starts in the same pass of the loop, so these views fade
                            // in parallel over 500 ms. Optional bindings that resolved to null are
                            // skipped by the let.
                            AnimationUtil.fadeIn(
                                    view = it,
                                    duration = 500L,
                                    interpolator = PathInterpolator(0.5f, 0f, 0.25f, 1f),
                                    endAction = {}
                            )
                        }
                    }
                }
        )
    }

    override fun openSignUp() = SignUpFlowActivity.start(this, false)

    override fun closeScreen() = finish()

    /**
     * Attaches the standard button layout to the container (attachToRoot is true), and only then
     * sets the listeners. Sign-up is optional and gets a listener only when that view exists.
     */
    override fun setupSignInButtons() {
        LayoutInflater.from(this).inflate(
                R.layout.onboarding_sign_in_buttons,
                signInButtonsContainer,
                true
        )

        signUpButton?.setOnClickListener { onboardingPresenter.onSignUpClick(it clicksWith null) }
        signInButton.setOnClickListener { onboardingPresenter.onSignInClick(it clicksWith null) }
        acceptTermsButton.setOnClickListener {
            onboardingPresenter.onAcceptTermsClick(it clicksWith null)
        }
    }

    /**
     * Variant chosen by the presenter from the isAmazonDevice flag. It inflates a different layout
     * and wires no sign-up listener, so signUpButton gets no click handling here even if it
     * exists.
     */
    override fun setupAmazonSignInButtons() {
        LayoutInflater.from(this).inflate(
                R.layout.onboarding_sign_in_buttons_amazon,
                signInButtonsContainer,
                true
        )

        signInButton.setOnClickListener { onboardingPresenter.onSignInClick(it clicksWith null) }
        acceptTermsButton.setOnClickListener {
            onboardingPresenter.onAcceptTermsClick(it clicksWith null)
        }
    }

    override fun openHome() {
        HomeBottomBarActivity.start(this)
    }

    override fun openSignIn() {
        // open is an extension declared inside SignInActivity's companion, so with() brings it
        // into scope for this activity.
        with(SignInActivity) { this@OnboardingActivity.open(false) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyWindowStyle()
        // A "signIn" action goes to the shared monitor's onSignIn, keeping terms acceptance in
        // step with the presenter's view of it.
        registerActionReceiver(acceptedTosMonitor::onSignIn, "signIn")

        // Inside with(legalText), getString resolves to the activity's method. The local legalText
        // shadows the property only from its declaration onward.
        with(legalText) {
            val termsText = getString(R.string.legal_clause_replacement_terms)
            val privacyPolicyText = getString(R.string.legal_clause_replacement_privacy_policy)
            // The two phrases are put into the notice's format string. The spans below search for
            // those same strings, so the text inserted here is exactly what becomes clickable.
            val legalText = getString(R.string.onboarding_legal_text, termsText, privacyPolicyText)
            // Each span passes its own text to the presenter along with the tapped view. The third
            // LinkSpan argument is passed as false for both.
            setTextWithLinks(this, legalText.withClickableSpans(
                LinkSpan(
                    linkText = getString(R.string.legal_clause_replacement_terms),
                    onClick = { view, text -> legalLinksPresenter.onTermsOfUseClick(view clicksWith text) },
                    false
                ),
                LinkSpan(
                    linkText = getString(R.string.legal_clause_replacement_privacy_policy),
                    onClick = { view, text -> legalLinksPresenter.onPrivacyPolicyClick(view clicksWith text) },
                    false
                )
            ))
        }
    }

    /**
     * Returns this screen's presenters as a set: the onboarding flow, the legal links and a
     * ViewPresenter for this activity.
     */
    override fun setupPresenters(): Set<Presenter> {
        return setOf(
            onboardingPresenter,
            legalLinksPresenter,
            ViewPresenter(this)
        )
    }

    /**
     * Takes the root of the inflated layout (first child of the content frame) and makes every
     * nested descendant visible, not only direct children. It fails with a cast error if that
     * child is not a ViewGroup.
     */
    override fun showAllViews() {
        (findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup)
            .descendants
            .forEach { v -> v.visibility = View.VISIBLE }
    }

    /**
     * Resets the session through the app component's session manager, passing this activity and
     * true.
     */
    override fun resetSessionState() {
        getAppComponent().getSessionManager().reset(this, true)
    }

    companion object
}
