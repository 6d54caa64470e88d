/*
 * One fire-and-forget call, sendUserSessionData, with no arguments and no result.
 */
package shared.app.core.analytics

interface UserSessionAnalytics {
    fun sendUserSessionData()
}
