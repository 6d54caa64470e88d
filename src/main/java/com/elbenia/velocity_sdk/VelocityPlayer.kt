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
import fp.l_2
import jo.e_2
import k0.u_2
import velocity.PlayerController
import velocity.VelocitySdkState
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

@Instrumented
class VelocityPlayer : Fragment(), TraceFieldInterface {
    /**
     * This is true from onSaveInstanceState until the next onResume, and it keeps content loaded
     * for a finishing activity whose state was saved.
     */
    private var stateSaved = false
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val intent = Intent("onConfigurationChanged")
        intent.putExtra("newConfig", newConfig)
        if (activity != null) {
            activity!!.sendBroadcast(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        stateSaved = false
        hostResume(0)
    }

    override fun onPause() {
        // An AssertionError from the superclass pause is swallowed so that the React host is still
        // paused.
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
                // This throws when not called on the UI thread.
                UiThreadUtil.assertOnUiThread()
                currentReactHost.r = currentActivity
                if (currentReactHost.k) {
                    if (currentActivity != null) {
                        val rootView = currentActivity.window.decorView
                        // If the root view is already attached, this applies at once; otherwise it
                        // waits for attachment through the listener.
                        if (u_2.f_2.b(rootView)) {
                            currentReactHost.j.k(true)
                        } else {
                            rootView.addOnAttachStateChangeListener(l_2(currentReactHost, rootView))
                        }
                    } else if (!currentReactHost.l) {
                        currentReactHost.j.k(true)
                    }
                }
                currentReactHost.j(false)
            }
        } else if (attempt < 5) {
            // Each retry uses a fresh executor. With attempts 0 to 5 the retries give up after
            // about 500 ms, and no resume happens then.
            val executor = Executors.newSingleThreadScheduledExecutor()
            executor.schedule(Runnable { hostResume(attempt + 1) }, 100, TimeUnit.MILLISECONDS)
        }
    }

    // Retries up to five times, 100 ms apart, while there is no activity or no React host yet
    fun hostPause(attempt: Int) {
        if (activity != null) {
            val currentReactHost = VelocitySdkState.reactHostController

            if (currentReactHost != null) {
                val currentActivity = activity

                if (currentReactHost.l) {
                    e_2.d(currentReactHost.r != null)
                }

                val activeActivity = currentReactHost.r
                if (activeActivity != null) {
                    // Activities are compared by identity, not equality.
                    e_2.e(
                        currentActivity === activeActivity,
                        "Pausing an activity that is not the current activity, this is incorrect! " +
                            "Current activity: " +
                            activeActivity.javaClass.simpleName +
                            " Paused activity: " +
                            currentActivity!!.javaClass.simpleName)
                }

                UiThreadUtil.assertOnUiThread()
                currentReactHost.q = null
                if (currentReactHost.k) {
                    currentReactHost.j.k(false)
                }
                // The lifecycle transition runs under the host's lock.
                synchronized(currentReactHost) {
                    val reactContext = currentReactHost.f()
                    if (reactContext != null) {
                        // From BEFORE_CREATE the context is resumed and then paused, so it passes
                        // through resume; from RESUMED it is only paused.
                        if (currentReactHost.b === LifecycleState.BEFORE_CREATE) {
                            reactContext.onHostResume(currentReactHost.r)
                            reactContext.onHostPause()
                        } else if (currentReactHost.b === LifecycleState.RESUMED) {
                            reactContext.onHostPause()
                        }
                    }
                    // Whatever the prior state, the host ends in BEFORE_RESUME.
                    currentReactHost.b = LifecycleState.BEFORE_RESUME
                }
                // Success skips the retry below.
                return
            }
        }
        // This is reached when there is no activity or no React host yet.
        if (attempt < 5) {
            val executor = Executors.newSingleThreadScheduledExecutor()
            executor.schedule(Runnable { hostPause(attempt + 1) }, 100, TimeUnit.MILLISECONDS)
        }
    }

    fun notifyMultiWindowState() {
        // isInMultiWindowMode needs API 24 (N), so older devices send nothing.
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

    fun sendUnloadContent() {
        val map = Arguments.createMap()
        map.putString("type", BridgeAction.ACTION_UNLOAD_CONTENT.toString())
        VelocitySdkState.messageBusHolder!!.module?.sendVelocityMessage(map)
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
        super.onMultiWindowModeChanged(isInMultiWindowMode)
        val map = Arguments.createMap()
        map.putBoolean("isMultiWindowModeActive", isInMultiWindowMode)
        map.putString("type", BridgeMessageType.MULTI_WINDOW_MODE_CHANGED.toString())
        VelocitySdkState.messageBusHolder!!.module?.sendVelocityMessage(map)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val reactHost = VelocitySdkState.reactHostController
        if (reactHost == null) return
        if (reactHost != null) {
            val currentActivity = activity
            // Without a React context the result is dropped.
            val context = reactHost.f()
            context?.onActivityResult(currentActivity, requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        TraceMachine.startTracing("VelocityPlayer")
        TraceMachine.enterMethod(null, "VelocityPlayer#onCreate", null)
        super.onCreate(savedInstanceState)
        // The observer watches the host activity's lifecycle, not the fragment's own.
        requireActivity().lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            fun onPause() {
                // Unload is sent only when the activity is really finishing and no instance state
                // was saved since the last resume.
                if (requireActivity().isFinishing && !stateSaved) sendUnloadContent()
            }
        })
        TraceMachine.exitMethod()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        TraceMachine.enterMethod(null, "VelocityPlayer#onCreateView", null)
        // The shared frameLayout is detached from any previous parent first, because Android
        // throws when a view that already has a parent is added elsewhere.
        if (VelocitySdkState.frameLayout != null && VelocitySdkState.frameLayout!!.parent != null) {
            val frameLayoutParent = VelocitySdkState.frameLayout!!.parent as ViewGroup
            frameLayoutParent.removeView(VelocitySdkState.frameLayout)
        }
        TraceMachine.exitMethod()
        // This may be null, in which case the fragment has no view.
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
        // Detaching lets the next instance reuse the same shared layout.
        if (VelocitySdkState.frameLayout != null && VelocitySdkState.frameLayout!!.parent != null) {
            val frameLayoutParent = VelocitySdkState.frameLayout!!.parent as ViewGroup
            frameLayoutParent.removeView(VelocitySdkState.frameLayout)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (VelocitySdkState.player != null) {
            VelocitySdkState.player = null
        }
        // The controller is shared by all instances through the companion object.
        if (controller != null) {
            controller!!.release()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        stateSaved = true
    }

    override fun _nr_setTrace(trace: Trace?) {
        // no per-instance trace is kept
    }

    companion object {
        var controller: PlayerController? = null
    }

    init {
        // Each new instance replaces the global player reference at construction time.
        VelocitySdkState.player = this
    }
}
