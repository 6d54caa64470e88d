package com.facebook.react

import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

/** Gives the native modules of a feature to the React context. */
interface ReactPackage {
    /**
     * React Native's ReactPackage also declares createViewManagers; this stub asks only for native
     * modules.
     */
    fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule>
}
