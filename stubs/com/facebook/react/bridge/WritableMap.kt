package com.facebook.react.bridge

/** A map that native code fills to send over the bridge. */
interface WritableMap : ReadableMap {
    fun putString(key: String, value: String?)
    fun putBoolean(key: String, value: Boolean)
}
