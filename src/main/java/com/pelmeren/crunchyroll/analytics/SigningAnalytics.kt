/*
 * Tracks sign-in and sign-up start events, each with the clicked view, and exposes the logging
 * user-session analytics as the single provider instance.
 */
package com.pelmeren.crunchyroll.analytics

import analytics.LoggingUserSessionAnalytics
import android.app.Application
import com.pelmeren.analytics.Analytics
import common.app.analytics.click.ClickedView
import shared.app.core.analytics.UserSessionAnalytics

/** The analytics service's user-session call. */
object UserSessionAnalyticsProvider {
    /**
     * A fixed object, so every caller shares the same logging implementation.
     */
    val instance: UserSessionAnalytics = LoggingUserSessionAnalytics
}

/** Sign-in events. [application] is taken as callers pass it; these events need nothing from it. */
class LoginAnalytics(private val analytics: Analytics, application: Application) {
    fun onSignInClick(clickedView: ClickedView) = analytics.track("Sign In Started", "clicked_view" to clickedView)
}

/** Sign-up events; a sign-up start also sends the user's session data. */
class RegistrationAnalytics(
    private val userSessionAnalytics: UserSessionAnalytics,
    private val analytics: Analytics
) {
    fun onSignUpClick(clickedView: ClickedView) {
        // The event is tracked before the session data is sent.
        analytics.track("Sign Up Started", "clicked_view" to clickedView)
        userSessionAnalytics.sendUserSessionData()
    }
}
