/*
 * Runs the app's first screen, where the user signs up, signs in, or goes on as a guest after
 * accepting the terms. The presenter picks the button set, plays the entrance once per view model
 * lifetime, and turns each click into an analytics event followed by navigation.
 * OnboardingViewModel keeps the animation flag across screen recreation. OnboardingAnalytics sends
 * the screen-load and terms events.
 */
package com.pelmeren.crunchyroll.presentation.onboardingflow

import androidx.lifecycle.ViewModel
import app.core.analytics.screen.Screen
import app.core.analytics.timer.ScreenLoadingTimer
import com.pelmeren.analytics.Analytics
import com.pelmeren.crunchyroll.analytics.LoginAnalytics
import com.pelmeren.crunchyroll.analytics.RegistrationAnalytics
import com.pelmeren.crunchyroll.legal.AcceptedTosMonitor
import com.pelmeren.crunchyroll.presentation.common.screen.ScreenView
import common.app.analytics.click.ClickedView
import lib.app.base.mvp.Presenter

interface OnboardingView : ScreenView {
    fun playEntranceAnimation()

    fun openSignUp()

    fun openSignIn()

    fun openHome()

    fun closeScreen()

    fun setupSignInButtons()

    fun setupAmazonSignInButtons()

    fun resetSessionState()
}

interface OnboardingPresenter : Presenter {
    fun onSignUpClick(clickedView: ClickedView)

    fun onSignInClick(clickedView: ClickedView)

    fun onAcceptTermsClick(clickedView: ClickedView)
}

/** Outlives a recreated screen, so the entrance animation plays once. */
class OnboardingViewModel : ViewModel() {
    /**
     * The presenter sets this just before the first entrance animation, and nothing shown here
     * resets it.
     */
    var entranceAnimationPlayed = false
}

/** Onboarding events; the screen's loading time is measured by [screenLoadingTimer]. */
class OnboardingAnalytics(private val analytics: Analytics, private val screenLoadingTimer: ScreenLoadingTimer) {
    /**
     * Sent once per view model, when the entrance animation starts. The load time is whatever the
     * timer has measured by then.
     */
    fun onScreenLoaded() = analytics.track(
        "Screen Loaded",
        "screen" to Screen.ONBOARDING,
        "load_time_ms" to screenLoadingTimer.elapsedMillis()
    )

    fun onAcceptTermsClick(clickedView: ClickedView) =
        analytics.track("Terms Accepted", "screen" to Screen.ONBOARDING, "clicked_view" to clickedView)
}

class OnboardingPresenterImpl(
    private val view: OnboardingView,
    private val isAmazonDevice: Boolean,
    private val viewModel: OnboardingViewModel,
    private val loginAnalytics: LoginAnalytics,
    private val registrationAnalytics: RegistrationAnalytics,
    private val onboardingAnalytics: OnboardingAnalytics,
    private val acceptedTosMonitor: AcceptedTosMonitor
) : OnboardingPresenter {

    /** Amazon devices get the buttons without sign-up. The entrance plays on the first creation only. */
    override fun onCreate() {
        if (isAmazonDevice) view.setupAmazonSignInButtons() else view.setupSignInButtons()
        if (viewModel.entranceAnimationPlayed) {
            // A recreated screen skips the animation and shows every view at once, and no second
            // screen-loaded event is sent.
            view.showAllViews()
        } else {
            // The flag is set before the animation starts, so a recreation during the animation
            // does not play it again.
            viewModel.entranceAnimationPlayed = true
            view.playEntranceAnimation()
            onboardingAnalytics.onScreenLoaded()
        }
    }

    override fun onSignUpClick(clickedView: ClickedView) {
        // Each click is logged before the navigation it causes.
        registrationAnalytics.onSignUpClick(clickedView)
        view.openSignUp()
    }

    override fun onSignInClick(clickedView: ClickedView) {
        loginAnalytics.onSignInClick(clickedView)
        view.openSignIn()
    }

    /** The user browses as a guest, with the terms accepted: a fresh session, then home. */
    override fun onAcceptTermsClick(clickedView: ClickedView) {
        // The terms are recorded as accepted and the session is reset before home is opened, and
        // this screen is closed after that.
        onboardingAnalytics.onAcceptTermsClick(clickedView)
        acceptedTosMonitor.onTermsAccepted()
        view.resetSessionState()
        view.openHome()
        view.closeScreen()
    }
}
