package com.facebook.react.bridge

/** A native module, looked up by JS under its name. */
interface NativeModule {
    /**
     * React Native's NativeModule declares more than getName, such as initialize and invalidate;
     * this stub asks only for the name.
     */
    fun getName(): String
}
