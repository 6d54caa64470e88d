/*
 * Bridges messages between JavaScript and the native player SDK. JavaScript calls
 * sendNativeMessage with a map whose "type" names a BridgeMessageType. The method first routes
 * SDK-level types to the global event handler in VelocitySdkState. Then, only while a
 * VelocityPlayer fragment is registered there and a player controller is set, it routes
 * player-control types to that controller. Native code sends the other way through
 * sendVelocityMessage, which emits every outgoing map under one event name.
 */
package com.elbenia.velocity_sdk

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter
import velocity.VelocityConfig
import velocity.VelocitySdkState
import timber.log.Timber
import java.io.PrintWriter
import java.io.StringWriter

/**
 * The module keeps no state of its own and reads and writes VelocitySdkState instead.
 */
class VelocityMessageBusModule(context: ReactApplicationContext?) :
    ReactContextBaseJavaModule(context) {

    /**
     * Returns true once the device event emitter has taken the event, and false when looking it up
     * or emitting throws; a failure is logged, not rethrown.
     */
    private fun sendEvent(
        reactContext: ReactContext,
        eventName: String,
        params: WritableMap?
    ): Boolean {
        try {
            reactContext
                .getJSModule<RCTDeviceEventEmitter>(RCTDeviceEventEmitter::class.java)
                .emit(eventName, params)
        } catch (e: Exception) {
            // The full stack trace is written into a string so that the log line carries it, not
            // just the exception message.
            val sw = StringWriter()
            val pw = PrintWriter(sw)
            e.printStackTrace(pw)
            pw.flush()
            val errorDetails = sw.toString()
            Timber.e("Failed sending %s to JS: %s", eventName, errorDetails)
            return false
        }
        return true
    }

    @ReactMethod
    fun sendNativeMessage(data: ReadableMap) {
        // A missing "type" becomes a placeholder that matches no enum constant, so valueOf throws
        // IllegalArgumentException and the catch at the end drops the message.
        val type = if (data.hasKey("type")) data.getString("type") else "ERROR: NO TYPE!"
        // fails early when the event handler has not been set yet
        VelocitySdkState.mVelocitySdkEventHandler
        try {
            // Parsing happens inside the try, so an unknown type, or any other
            // IllegalArgumentException raised while handling, ends processing silently.
            val messageType = BridgeMessageType.valueOf(type!!)
            when (messageType) {
                BridgeMessageType.CLIENT_PLAYHEAD_UPDATE -> {
                    val payload = data.getMap("payload")
                    // The playhead arrives as a JS number (a double) and is truncated to a Long;
                    // for example, 12.9 becomes 12.
                    val contentCurrentTime = payload!!.getDouble("playhead").toLong()
                    val requestSuccess = payload.getBoolean("requestSuccess")
                    VelocitySdkState.mVelocitySdkEventHandler.onPlayheadUpdate(
                        contentCurrentTime,
                        requestSuccess,
                        payload.getString("assetId")!!)
                }
                BridgeMessageType.CLIENT_RETRIEVED_CONFIG -> {
                    // A config message without a payload returns here, and the player stage has no
                    // case for this type anyway.
                    if (!data.hasKey("payload")) return
                    val configMap = data.getMap("payload")
                    val configHashMap = configMap!!.toHashMap()
                    VelocitySdkState.mVelocitySdkEventHandler.onRetrievedConfig(configHashMap)
                }
                BridgeMessageType.CLIENT_SEND_ANALYTICS_EVENT -> {
                    val clientAnalyticsEventPayload = data.getMap("payload")
                    // The analytics payload nests two levels: payload.eventPayload holds the event
                    // name and properties, and payload.service names the target.
                    val analyticsMap = clientAnalyticsEventPayload!!.getMap("eventPayload")
                    val eventPayload =
                        EventPayload(
                            analyticsMap!!.getString("event")!!,
                            analyticsMap.getMap("properties")!!.toHashMap()
                        )
                    val analyticsData = data.getMap("payload")
                    VelocitySdkState.mVelocitySdkEventHandler.onSendAnalyticsEvent(
                        analyticsData!!.getString("service")!!,
                        eventPayload)
                }
                BridgeMessageType.GET_ETP_TOKEN -> {
                    VelocitySdkState.mVelocitySdkEventHandler.onGetEtpToken()
                }
                BridgeMessageType.FATAL_ERROR -> {
                    val fatalErrorPayload = data.getMap("payload")
                    VelocitySdkState.mVelocitySdkEventHandler.onFatalError(
                        fatalErrorPayload!!.getString("error")!!, fatalErrorPayload.getString("trace")!!)
                }
                BridgeMessageType.ASSET_DOWNLOAD_PROGRESS -> {
                    if (!data.hasKey("payload")) return
                    val velocityConfigPayload = data.getMap("payload")
                    // The payload replaces the global config before the handler is called, so the
                    // handler and any later readers see the same VelocityConfig.
                    VelocitySdkState.config = VelocityConfig(velocityConfigPayload!!)
                    VelocitySdkState.mVelocitySdkEventHandler.onAssetDownloadProgress(VelocitySdkState.config)
                }
                BridgeMessageType.CRASH_REPORT_BREADCRUMB -> {
                    if (!data.hasKey("payload")) return
                    // For breadcrumbs the payload is a plain string, not a map.
                    val crashReportBreadcrumb = data.getString("payload")
                    VelocitySdkState.mVelocitySdkEventHandler.onCrashReportBreadcrumb(crashReportBreadcrumb!!)
                }
                // PLAYER_START passes through both stages: the started flag is set here even with
                // no player, and the controller is told in the second stage.
                BridgeMessageType.PLAYER_START -> VelocitySdkState.isPlayerStarted = true
                else -> {}
            }
            // Player-control types reach the controller only when both the registered fragment and
            // VelocityPlayer.controller exist; otherwise they have no effect.
            if (VelocitySdkState.player != null) {
                val controller = VelocityPlayer.controller ?: return
                when (messageType) {
                    BridgeMessageType.CLIENT_NAVIGATE_TO -> {
                        if (!data.hasKey("payload")) return
                        val clientNavigatePayload = data.getMap("payload")
                        if (!clientNavigatePayload!!.hasKey("type")) return
                        val navigateType = clientNavigatePayload.getString("type")
                        // hasVideoEnded is optional and defaults to false.
                        val hasEnded =
                            if (clientNavigatePayload.hasKey("hasVideoEnded"))
                                clientNavigatePayload.getBoolean("hasVideoEnded")
                            else false
                        controller.navigateTo(navigateType!!, hasEnded)
                    }
                    BridgeMessageType.SHOW_MESSAGE -> {
                        if (!data.hasKey("payload")) return
                        val messagePayload = data.getMap("payload")
                        if (!messagePayload!!.hasKey("type")) return
                        val shownType = messagePayload.getString("type")
                        controller.showMessage(shownType!!)
                    }
                    BridgeMessageType.HIDE_MESSAGE -> {
                        if (!data.hasKey("payload")) return
                        val messagePayload = data.getMap("payload")
                        if (!messagePayload!!.hasKey("type")) return
                        val hiddenType = messagePayload.getString("type")
                        controller.hideMessage(hiddenType!!)
                    }
                    BridgeMessageType.UPDATE_TEXT_TRACK_LANGUAGE -> {
                        val updateTextTracksLangPayload = data.getMap("payload")
                        if (!updateTextTracksLangPayload!!.hasKey("language")) return
                        val language = updateTextTracksLangPayload.getString("language")
                        // The track kind is fixed as "subtitle"; only the language comes from JS.
                        controller.updateTextTrackLanguage("subtitle", language!!)
                    }
                    BridgeMessageType.CLIENT_SKIP_TO_NEXT -> controller.skipToNext()
                    BridgeMessageType.PLAYER_START -> controller.onPlayerStart()
                    BridgeMessageType.PLAYER_ERROR -> controller.playerError()
                    BridgeMessageType.CLIENT_PLAYER_EXIT -> controller.exit()
                    BridgeMessageType.DISMISS_CELLULAR_GATE -> controller.dismissCellularGate()
                    BridgeMessageType.EXIT_FULLSCREEN -> {
                        // The global fullscreen flag is updated before the controller is called.
                        VelocitySdkState.isFullscreen = false
                        controller.exitFullscreen()
                    }
                    BridgeMessageType.ENTER_FULLSCREEN -> {
                        VelocitySdkState.isFullscreen = true
                        controller.enterFullscreen()
                    }
                    BridgeMessageType.SYNC_MULTI_WINDOW_MODE -> {
                        // Reads the activity's multi-window state again and sends it back to JS as
                        // MULTI_WINDOW_MODE_CHANGED.
                        VelocitySdkState.player?.notifyMultiWindowState()
                    }
                    BridgeMessageType.RETRY_CONFIG -> controller.retryConfig()
                    else -> {}
                }
            }
        } catch (err: IllegalArgumentException) {
            // unknown message types are ignored
        }
    }

    /**
     * Every outgoing message uses the "client-message" event, and JS tells messages apart by the
     * "type" key in the map. Returns sendEvent's success flag.
     */
    fun sendVelocityMessage(params: WritableMap?): Boolean {
        val reactContext = reactApplicationContext
        return sendEvent(reactContext, "client-message", params)
    }

    /**
     * JavaScript looks this module up under this name, so renaming it breaks the JS side.
     */
    override fun getName(): String {
        return "VelocityMessageBus"
    }
}
