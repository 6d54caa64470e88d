/*
 * Dependencies collects what the subscription screens need: login and subscription checks, the
 * sign-in flow, the billing service and the legal disclaimer router. Several members give the same
 * thing under different names. Three of them refer to legalDisclaimerFormatterFactory, and several
 * lead to BillingService. The holder's constructor is private, so callers go through the
 * companion's dependencies, which is the Dependencies object.
 */
package com.pelmeren.crunchyroll.presentation.multitiersubscription

import android.app.Activity
import android.content.Context
import app.core.mobile.subscription.SubscriptionFeature
import android.widget.TextView
import app.core.analytics.screen.Screen
import app.core.main.navigation.Navigator
import com.elbenia.crunchyroie.R
import com.pelmeren.billing.BillingService
import com.pelmeren.crunchyroll.application.CrunchyrollApplication
import com.pelmeren.crunchyroll.presentation.multitiersubscription.disclaimer.LegalDisclaimerRouter
import signin.SessionManager

/** What the subscription screens take from the rest of the app, under each screen's names. */
class DependenciesHolder private constructor() {
    object Dependencies {
        // The user's session and subscription: the sign-in and billing services' stand-ins.
        fun isUserLoggedIn() = SessionManager.isUserLoggedIn
        /**
         * A getter, so it reads the session on every access rather than once.
         */
        val subscriptionFlowConfig get() = isUserLoggedIn()
        /**
         * Any purchase at all counts as an active subscription.
         */
        fun hasActiveSubscription() = BillingService.purchases().isNotEmpty()
        /**
         * A function reference, so every call checks the purchases again.
         */
        val hasAnySubscription: () -> Boolean = ::hasActiveSubscription
        val hasPremiumSubscription get() = hasActiveSubscription()
        val accountFlowRouter = AuthenticationFlow
        fun authenticationFlow() = AuthenticationFlow

        /** Opens the subscription screens from [context], the screen's activity. */
        fun startSubscriptionFlow(context: Context) = SubscriptionFeature.FlowLauncher.start(context as Activity)

        // The products for sale and the subscriptions bought: the billing service.
        val subscriptionProcessorService = BillingService
        /**
         * A lambda that returns the service. provideCheckoutDependency and
         * getSubscriptionProductsRepositoryProvider return this lambda, not the service.
         */
        val accountStateProvider = { BillingService }
        fun provideCheckoutDependency() = accountStateProvider
        fun getSubscriptionProductsRepositoryProvider() = accountStateProvider
        fun checkoutConfig() = BillingService

        fun alreadyPremiumText(): String = CrunchyrollApplication.getInstance().getString(R.string.cr_plus_already_premium)

        fun legalDisclaimerFormatterFactory(activity: Activity, textView: TextView, screen: Screen) =
            LegalDisclaimerRouter(activity, textView, screen)
        fun provideLegalDisclaimerFormatter() = ::legalDisclaimerFormatterFactory
        fun getLegalDisclaimerRouterProvider() = ::legalDisclaimerFormatterFactory
    }

    companion object {
        val dependencies = Dependencies
    }
}

/**
 * Signing in before subscribing: [start] opens the sign-in service's screen, and [handleResult]
 * tells the screen that asked when the service answers that the user signed in or signed up. Other
 * results (such as a checkout's) are not the service's and are let pass.
 */
object AuthenticationFlow {
    /**
     * Both codes sit above RESULT_FIRST_USER, so neither clashes with RESULT_OK or
     * RESULT_CANCELED.
     */
    const val RESULT_SIGNED_IN = Activity.RESULT_FIRST_USER + 1
    const val RESULT_SIGNED_UP = Activity.RESULT_FIRST_USER + 2

    fun start(activity: Activity) = Navigator.openSignIn(activity)

    /**
     * Only the result code is compared, never the request code. So any result carrying
     * RESULT_SIGNED_IN or RESULT_SIGNED_UP runs a callback, whichever screen it came from.
     */
    fun handleResult(resultCode: Int, onSignUpSuccess: () -> Unit, onSignInSuccess: () -> Unit) = when (resultCode) {
        RESULT_SIGNED_IN -> onSignInSuccess()
        RESULT_SIGNED_UP -> onSignUpSuccess()
        else -> Unit
    }
}
