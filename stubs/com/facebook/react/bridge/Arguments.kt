package com.facebook.react.bridge

/** Makes the maps that native code sends over the bridge. */
object Arguments {
    @JvmStatic
    fun createMap(): WritableMap = JavaOnlyMap()
}
