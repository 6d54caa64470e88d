/*
 * Implements Player by wrapping a VelocityPlayerFragment. Commands are queued through the
 * fragment's executeWhenReady and then sent as typed maps on VelocitySdkState's message bus, while
 * readiness and back handling read shared VelocitySdkState flags directly. init installs a
 * VelocityEventHandler as the global VelocityPlayer controller, and loadConfig serializes a
 * PlayerConfig with Gson into the message payload. All listener methods delegate to one
 * EventDispatcherImpl.
 */
package com.elbenia.player.internal

import androidx.fragment.app.FragmentManager
import com.elbenia.player.Player
import com.elbenia.player.PlayerConfig
import com.elbenia.player.PlayerListener
import com.elbenia.velocity_sdk.VelocityAction
import com.elbenia.velocity_sdk.VelocityPlayer
import com.pelmeren.crunchyroll.eventdispatcher.EventDispatcher
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.google.gson.Gson
import com.newrelic.agent.android.instrumentation.Instrumented
import velocity.VelocitySdkState
import timber.log.Timber

@Instrumented
class PlayerImpl(
    val playerFragment: VelocityPlayerFragment,
    val gson: Gson,
) : Player {
    /**
     * Created without a Handler, unlike the main-looper one in PlayerSdk.
     */
    val eventDispatcher = EventDispatcher.EventDispatcherImpl<PlayerListener>()

    override fun stop() {
        playerFragment.executeWhenReady {
            sendUnloadContent()
        }
    }

    override fun isReady(): Boolean {
        // Needs both a player on the fragment and the shared started flag, so either one alone
        // reports false.
        return playerFragment.player != null && VelocitySdkState.isPlayerStarted
    }

    override fun reportConfigFailed() {
        playerFragment.executeWhenReady {
            VelocitySdkState.messageBusHolder!!.module?.sendVelocityMessage(
                Arguments.createMap()
                    .also {
                        it.putString(
                            "type",
                            VelocityAction.CLIENT_FAILED_CONFIG.toString()
                        )
                    }
            )
        }
    }

    override fun attach(fragmentContainerViewId: Int, fm: FragmentManager) {
        fm.beginTransaction().apply {
            // The tag "player" is what PlayerSdkImpl.createPlayer looks up to reuse this fragment,
            // so the two must stay in sync.
            add(fragmentContainerViewId, playerFragment, "player")
        }.commit()
    }

    override fun addEventListener(listener: PlayerListener) {
        eventDispatcher.listeners.add(listener)
    }

    override fun clear() {
        eventDispatcher.listeners.clear()
    }

    override fun navigateReturn() {
        playerFragment.executeWhenReady {
            VelocitySdkState.messageBusHolder!!.module?.sendVelocityMessage(
                Arguments.createMap().also {
                    it.putString(
                        "type",
                        VelocityAction.ACTION_NAVIGATE_RETURN.toString()
                    )
                }
            )
        }
    }

    override fun init() {
        val dependencies = VelocityDependencies.instance
        // The controller is built right away, but it is only installed on VelocityPlayer once the
        // fragment runs the queued block.
        val controller = VelocityEventHandler(dependencies, this)

        playerFragment.executeWhenReady {
            VelocityPlayer.controller = controller
            // Calls onPlayerReady only when React already reports ready; otherwise nothing here
            // triggers it.
            if (VelocitySdkState.reactReady) {
                controller.onPlayerReady()
            }
        }
    }

    override fun onBackPressed(): Boolean {
        // Returns false and leaves the back press to the caller when there is no player, no host
        // controller, or React is not ready.
        if (playerFragment.player == null) return false
        val reactHostController =
            VelocitySdkState.reactHostController ?: return false
        if (!VelocitySdkState.reactReady) return false

        // Hand the back press to React Native, or to the default handler when no context is attached
        UiThreadUtil.assertOnUiThread()
        val reactContext = reactHostController.currentReactContext
        if (reactContext == null) {
            Timber.tag("ReactInstanceManager").w("Instance detached from instance manager")
            UiThreadUtil.assertOnUiThread()
            reactHostController.defaultBackButtonHandler?.invokeDefaultOnBackPressed()
        } else {
            reactContext.getNativeModule(DeviceEventManagerModule::class.java)
                ?.emitHardwareBackPressed()
        }

        // Returns true whenever React was reached, even if the default handler or native module
        // was null and nothing ran.
        return true
    }

    override fun loadConfig(config: PlayerConfig) {
        // Serialized at call time, so the payload reflects the config as it was then, even though
        // the send may be deferred.
        val configString = gson.toJson(config)
        playerFragment.executeWhenReady {
            VelocitySdkState.messageBusHolder!!.module?.sendVelocityMessage(
                Arguments.createMap().also {
                    it.putString("type", VelocityAction.ACTION_LOAD_CONFIG.toString())
                    it.putString(
                        "payload",
                        configString
                    )
                }
            )
        }
        // Logs on every call, whether or not the queued send has run yet.
        Timber.d("Loading player config: $configString")
    }

    override fun removeEventListener(listener: PlayerListener) {
        eventDispatcher.listeners.remove(listener)
    }

    override fun getListenerCount(): Int {
        return eventDispatcher.getListenerCount()
    }

    override fun notify(action: (PlayerListener) -> Unit) {
        eventDispatcher.notify(action)
    }
}
