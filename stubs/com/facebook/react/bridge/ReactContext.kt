package com.facebook.react.bridge

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import com.facebook.react.common.LifecycleState
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter

/**
 * The React context. Stand-in: no JS runs; the events that native code emits to JS are kept in
 * order in [emittedEvents] for the JS side to read.
 */
open class ReactContext(base: Context) : ContextWrapper(base) {
    private val nativeModules = LinkedHashMap<Class<*>, NativeModule>()
    private val activityEventListeners = mutableListOf<ActivityEventListener>()
    private val events = mutableListOf<Pair<String, Any?>>()

    /** The events emitted to JS, oldest first: event name and data. */
    val emittedEvents: List<Pair<String, Any?>> get() = synchronized(events) { events.toList() }

    var lifecycleState: LifecycleState = LifecycleState.BEFORE_CREATE
        private set
    var currentActivity: Activity? = null
        private set

    private val deviceEventEmitter = object : RCTDeviceEventEmitter {
        override fun emit(eventName: String, data: Any?) {
            synchronized(events) { events.add(eventName to data) }
        }
    }

    fun registerNativeModule(module: NativeModule) {
        nativeModules[module.javaClass] = module
    }

    fun <T : JavaScriptModule> getJSModule(jsInterface: Class<T>): T {
        // Any other JS module fails this check, unlike React Native, which gives every
        // JavaScriptModule interface a proxy into JS.
        check(jsInterface == RCTDeviceEventEmitter::class.java) { "No JS module ${jsInterface.name}" }
        return jsInterface.cast(deviceEventEmitter)!!
    }

    fun <T : NativeModule> getNativeModule(nativeModuleInterface: Class<T>): T? =
        nativeModules.values.firstOrNull { nativeModuleInterface.isInstance(it) }?.let(nativeModuleInterface::cast)

    fun addActivityEventListener(listener: ActivityEventListener) {
        activityEventListeners.add(listener)
    }

    /**
     * No lifecycle event listeners are told of resume or pause, since this stub has none, unlike
     * React Native's context.
     */
    fun onHostResume(activity: Activity?) {
        currentActivity = activity
        lifecycleState = LifecycleState.RESUMED
    }

    fun onHostPause() {
        lifecycleState = LifecycleState.BEFORE_RESUME
    }

    fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
        activityEventListeners.forEach { it.onActivityResult(activity, requestCode, resultCode, data) }
    }
}
