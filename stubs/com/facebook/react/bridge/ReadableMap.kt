package com.facebook.react.bridge

/** A map handed over the bridge, as JS sent it. */
interface ReadableMap {
    fun hasKey(name: String): Boolean
    fun getString(name: String): String?
    fun getBoolean(name: String): Boolean
    fun getDouble(name: String): Double
    fun getMap(name: String): ReadableMap?
    fun toHashMap(): HashMap<String, Any?>
}
