// Stand-in for the analytics service, which can't be had here: each event is only logged.
package analytics

import shared.app.core.analytics.UserSessionAnalytics
import timber.log.Timber

object LoggingUserSessionAnalytics : UserSessionAnalytics {
    override fun sendUserSessionData() = Timber.i("analytics: user session data")
}
