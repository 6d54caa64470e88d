/*
 * Hosts the shared React Native view from VelocitySdkState.frameLayout inside a fragment and keeps
 * the React host's lifecycle in step with the fragment. Construction registers the instance as
 * VelocitySdkState.player, which the message bus checks before routing player commands. onDestroy
 * clears that reference only if it still points to this instance. hostResume and hostPause forward
 * resume and pause to the React host and retry on the main thread while the activity or the host
 * is missing. Multi-window changes and content unloading are pushed to JS through the message bus
 * module.
 */
package com.elbenia.velocity_sdk

import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.common.LifecycleState
import com.newrelic.agent.android.api.v2.TraceFieldInterface
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.tracing.Trace
import com.newrelic.agent.android.tracing.TraceMachine
import androidx.core.view.ViewCompat
import com.facebook.infer.annotation.Assertions
import com.facebook.react.ReactInstanceManager.DevSupportOnAttach
import velocity.PlayerController
import velocity.VelocitySdkState

/**
 * The companion controller is shared by all instances, and the class implements the tracing
 * agent's field interface.
 */
@Instrumented
class VelocityPlayer : Fragment(), TraceFieldInterface {
    /**
     * Set once the fragment's state is saved and cleared on resume; while it is set, the activity
     * pause observer sends no unload.
     */
    private var stateSaved = false

    /** Watches the host activity from onCreate until onDestroy. */
    private var activityObserver: LifecycleObserver? = null

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rebroadcasts the new configuration as an intent with action "onConfigurationChanged" and
        // extra "newConfig"; nothing is sent while the fragment is detached.
        val intent = Intent("onConfigurationChanged")
        intent.putExtra("newConfig", newConfig)
        if (activity != null) {
            activity!!.sendBroadcast(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        // Clearing stateSaved here lets a later finishing pause send the unload again.
        stateSaved = false
        hostResume(0)
    }

    override fun onPause() {
        // An AssertionError from the base pause is swallowed so that the React host still gets
        // paused below.
        try {
            super.onPause()
        } catch (e: AssertionError) {
            // ignored
        }
        hostPause(0)
    }

    // Retries up to five times, 100 ms apart, while there is no activity yet
    fun hostResume(attempt: Int) {
        if (activity != null) {
            val currentReactHost = VelocitySdkState.reactHostController

            if (currentReactHost != null) {
                val currentActivity = activity
                UiThreadUtil.assertOnUiThread()
                // The host is pointed at this fragment's activity before developer support and the
                // lifecycle are updated.
                currentReactHost.currentActivity = currentActivity
                if (currentReactHost.useDeveloperSupport) {
                    if (currentActivity != null) {
                        val rootView = currentActivity.window.decorView
                        // Developer support is turned on at once if the decor view is attached,
                        // and otherwise when it attaches.
                        if (ViewCompat.isAttachedToWindow(rootView)) {
                            currentReactHost.devSupportManager.devSupportEnabled = true
                        } else {
                            rootView.addOnAttachStateChangeListener(DevSupportOnAttach(currentReactHost, rootView))
                        }
                    } else if (!currentReactHost.requireActivity) {
                        currentReactHost.devSupportManager.devSupportEnabled = true
                    }
                }
                currentReactHost.moveToResumedLifecycleState(false)
            }
        } else if (attempt < 5) {
            // Each retry runs on the main thread, as the host's resume asserts. With attempts 0 to 5
            // the retries give up after about 500 ms, and no resume happens then.
            UiThreadUtil.runOnUiThread(Runnable { hostResume(attempt + 1) }, 100)
        }
    }

    // Retries up to five times, 100 ms apart, while there is no activity or no React host yet
    fun hostPause(attempt: Int) {
        // Unlike hostResume, a missing React host also leads to a retry, because both cases fall
        // through to the retry at the end.
        if (activity != null) {
            val currentReactHost = VelocitySdkState.reactHostController

            if (currentReactHost != null) {
                val currentActivity = activity

                // A host that requires an activity must already have one recorded when it is
                // paused.
                if (currentReactHost.requireActivity) {
                    Assertions.assertCondition(currentReactHost.currentActivity != null)
                }

                val activeActivity = currentReactHost.currentActivity
                if (activeActivity != null) {
                    // Only the activity the host currently tracks may be paused; a different one
                    // fails this assertion.
                    Assertions.assertCondition(
                        currentActivity === activeActivity,
                        "Pausing an activity that is not the current activity, this is incorrect! " +
                            "Current activity: " +
                            activeActivity.javaClass.simpleName +
                            " Paused activity: " +
                            currentActivity!!.javaClass.simpleName)
                }

                UiThreadUtil.assertOnUiThread()
                // The back button handler is cleared while the host is paused.
                currentReactHost.defaultBackButtonHandler = null
                if (currentReactHost.useDeveloperSupport) {
                    currentReactHost.devSupportManager.devSupportEnabled = false
                }
                // The context callbacks and the lifecycle state change together under the host's
                // lock.
                synchronized(currentReactHost) {
                    val reactContext = currentReactHost.currentReactContext
                    if (reactContext != null) {
                        // A context that was never resumed is resumed and then paused so it sees a
                        // full pair. One already resumed is only paused, and one in BEFORE_RESUME
                        // is left as it is.
                        if (currentReactHost.lifecycleState === LifecycleState.BEFORE_CREATE) {
                            reactContext.onHostResume(currentReactHost.currentActivity)
                            reactContext.onHostPause()
                        } else if (currentReactHost.lifecycleState === LifecycleState.RESUMED) {
                            reactContext.onHostPause()
                        }
                    }
                    // The state ends as BEFORE_RESUME in every case, even when there is no
                    // context.
                    currentReactHost.lifecycleState = LifecycleState.BEFORE_RESUME
                }
                return
            }
        }
        // Retries 1 to 5 run 100 ms apart on the main thread; after the fifth, the pause is
        // skipped.
        if (attempt < 5) {
            UiThreadUtil.runOnUiThread(Runnable { hostPause(attempt + 1) }, 100)
        }
    }

    fun notifyMultiWindowState() {
        // isInMultiWindowMode needs API 24 (N), so older devices send nothing here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (VelocitySdkState.messageBusHolder!!.module != null) {
                val map = Arguments.createMap()
                // A detached fragment reports false.
                val isInMultiWindowMode = if (activity != null) activity!!.isInMultiWindowMode else false
                map.putBoolean("isMultiWindowModeActive", isInMultiWindowMode)
                map.putString("type", BridgeMessageType.MULTI_WINDOW_MODE_CHANGED.toString())
                VelocitySdkState.messageBusHolder!!.module?.sendVelocityMessage(map)
            }
        }
    }

    /**
     * Tells JS to unload content; the activity pause observer sends it when the activity is
     * finishing.
     */
    fun sendUnloadContent() {
        val map = Arguments.createMap()
        map.putString("type", VelocityAction.ACTION_UNLOAD_CONTENT.toString())
        VelocitySdkState.messageBusHolder!!.module?.sendVelocityMessage(map)
    }

    /**
     * Pushes each system multi-window change to JS in the same message shape as
     * notifyMultiWindowState.
     */
    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
        super.onMultiWindowModeChanged(isInMultiWindowMode)
        val map = Arguments.createMap()
        map.putBoolean("isMultiWindowModeActive", isInMultiWindowMode)
        map.putString("type", BridgeMessageType.MULTI_WINDOW_MODE_CHANGED.toString())
        VelocitySdkState.messageBusHolder!!.module?.sendVelocityMessage(map)
    }

    /**
     * Forwards activity results to the React context; nothing happens without a host or a context.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val reactHost = VelocitySdkState.reactHostController
        if (reactHost == null) return
        val currentActivity = activity
        val context = reactHost.currentReactContext
        context?.onActivityResult(currentActivity, requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts here and wraps the body of onCreate.
        TraceMachine.startTracing("VelocityPlayer")
        TraceMachine.enterMethod(null, "VelocityPlayer#onCreate", null)
        super.onCreate(savedInstanceState)
        // Observes the host activity, not the fragment, so the check sees the activity's own
        // pause. For example, a back press that finishes the activity without saving state sends
        // the unload, while a pause for rotation has isFinishing false and sends nothing.
        requireActivity().lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            fun onPause() {
                if (requireActivity().isFinishing && !stateSaved) sendUnloadContent()
            }
        }.also { activityObserver = it })
        TraceMachine.exitMethod()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        TraceMachine.enterMethod(null, "VelocityPlayer#onCreateView", null)
        // A view can have only one parent, so the shared frameLayout is detached from its previous
        // parent before it is returned as this fragment's view.
        if (VelocitySdkState.frameLayout != null && VelocitySdkState.frameLayout!!.parent != null) {
            val frameLayoutParent = VelocitySdkState.frameLayout!!.parent as ViewGroup
            frameLayoutParent.removeView(VelocitySdkState.frameLayout)
        }
        TraceMachine.exitMethod()
        // A null frameLayout leaves the fragment without a view.
        return VelocitySdkState.frameLayout
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching the shared view here lets a later instance adopt it.
        if (VelocitySdkState.frameLayout != null && VelocitySdkState.frameLayout!!.parent != null) {
            val frameLayoutParent = VelocitySdkState.frameLayout!!.parent as ViewGroup
            frameLayoutParent.removeView(VelocitySdkState.frameLayout)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A replaced or recreated instance stops watching the activity, which lives on.
        activityObserver?.let { requireActivity().lifecycle.removeObserver(it) }
        // A newer instance may already hold the global reference; only this one's own is dropped.
        if (VelocitySdkState.player === this) {
            VelocitySdkState.player = null
        }
        // The controller is shared through the companion, so destroying any instance releases it.
        if (controller != null) {
            controller!!.release()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Marks that the activity is saving state, which holds back the unload until the next
        // resume.
        stateSaved = true
    }

    override fun _nr_setTrace(trace: Trace?) {
        // no per-instance trace is kept
    }

    companion object {
        /**
         * Shared by every instance and read by the message bus, whose player stage runs only while
         * this is set.
         */
        var controller: PlayerController? = null
    }

    init {
        // Registration happens at construction, before onCreate, so the newest instance replaces
        // an older one that is still being torn down.
        VelocitySdkState.player = this
    }
}
