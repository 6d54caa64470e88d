package com.facebook.react

import android.app.Activity
import android.app.Application
import android.view.View
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.common.LifecycleState
import com.facebook.react.devsupport.DevSupportManager
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import com.facebook.react.modules.core.DeviceEventManagerModule

/**
 * The React host: its context, with the packages' native modules, and its lifecycle. Stand-in: the
 * context is made at once and loads no JS bundle.
 */
class ReactInstanceManager(
    private val application: Application,
    private val packages: List<ReactPackage>,
    val useDeveloperSupport: Boolean = false,
    val requireActivity: Boolean = false,
) {
    var currentActivity: Activity? = null
    var defaultBackButtonHandler: DefaultHardwareBackBtnHandler? = null
    var lifecycleState: LifecycleState = LifecycleState.BEFORE_CREATE
    val devSupportManager = DevSupportManager()
    var currentReactContext: ReactContext? = null
        private set
    private val initializedListeners = mutableListOf<(ReactContext) -> Unit>()

    fun addReactInstanceEventListener(onReactContextInitialized: (ReactContext) -> Unit) {
        initializedListeners.add(onReactContextInitialized)
    }

    /** Makes the React context with the packages' native modules and tells the listeners. */
    fun createReactContextInBackground() {
        val context = ReactApplicationContext(application)
        context.registerNativeModule(DeviceEventManagerModule(context))
        packages.forEach { reactPackage -> reactPackage.createNativeModules(context).forEach(context::registerNativeModule) }
        synchronized(this) { currentReactContext = context }
        if (lifecycleState == LifecycleState.RESUMED) context.onHostResume(currentActivity)
        // The listeners run on the caller's thread before this returns, unlike React Native, which
        // calls them after building the context on its own thread.
        initializedListeners.forEach { it(context) }
    }

    /** Resumes the React context (when it is not resumed yet, or [force]). */
    fun moveToResumedLifecycleState(force: Boolean) {
        val context = currentReactContext
        if (context != null && (force || lifecycleState != LifecycleState.RESUMED)) {
            context.onHostResume(currentActivity)
        }
        lifecycleState = LifecycleState.RESUMED
    }

    /** Turns developer support on once the host's decor view is attached, then stops listening. */
    class DevSupportOnAttach(private val manager: ReactInstanceManager, private val decorView: View) :
        View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            decorView.removeOnAttachStateChangeListener(this)
            manager.devSupportManager.devSupportEnabled = true
        }

        override fun onViewDetachedFromWindow(v: View) = Unit
    }
}
