/*
 * Reports settings changes to analytics; the cellular sync switch goes out as one named event
 * carrying its new enabled value.
 */
package lib.core.app.features.settings

import com.pelmeren.analytics.Analytics

/** Tracks the user's changes to the app's settings. */
interface SettingsAnalytics {
    fun trackSyncOverCellular(enabled: Boolean)
}

/** Sends settings changes to the analytics service. */
class SettingsAnalyticsImpl(private val analytics: Analytics) : SettingsAnalytics {
    override fun trackSyncOverCellular(enabled: Boolean) = analytics.track("Sync Over Cellular Changed", "enabled" to enabled)
}
