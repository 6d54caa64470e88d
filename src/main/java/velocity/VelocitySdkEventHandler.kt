/*
 * Lists the callbacks for player messages that concern the SDK as a whole rather than one screen;
 * VelocitySdkState keeps the single handler that receives them.
 */
package velocity

import com.elbenia.velocity_sdk.EventPayload

/** Handles the SDK-wide messages that the player's JS sends. */
interface VelocitySdkEventHandler {
    fun onPlayheadUpdate(playhead: Long, requestSuccess: Boolean, assetId: String)
    fun onRetrievedConfig(config: HashMap<String, Any?>)
    fun onSendAnalyticsEvent(service: String, eventPayload: EventPayload)
    fun onGetEtpToken()
    fun onFatalError(error: String, trace: String)
    fun onAssetDownloadProgress(config: VelocityConfig)
    fun onCrashReportBreadcrumb(breadcrumb: String)
}
