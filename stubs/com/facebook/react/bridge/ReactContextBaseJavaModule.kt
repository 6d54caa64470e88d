package com.facebook.react.bridge

/** A native module that holds its React application context. */
abstract class ReactContextBaseJavaModule(private val context: ReactApplicationContext?) : NativeModule {
    protected val reactApplicationContext: ReactApplicationContext
        get() = requireNotNull(context) { "React application context is null" }
}
