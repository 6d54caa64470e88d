/*
 * Unlike React Native's module, this stub has no default back-press handler.
 */
package com.facebook.react.modules.core

import com.facebook.react.bridge.JavaScriptModule
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

/** Emits device events (the hardware back press) to JS. */
class DeviceEventManagerModule(private val reactContext: ReactApplicationContext) : NativeModule {

    /** The JS side's device event emitter. */
    interface RCTDeviceEventEmitter : JavaScriptModule {
        fun emit(eventName: String, data: Any?)
    }

    fun emitHardwareBackPressed() {
        reactContext.getJSModule(RCTDeviceEventEmitter::class.java).emit("hardwareBackPress", null)
    }

    override fun getName() = "DeviceEventManager"
}
