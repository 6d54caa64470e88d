package com.facebook.react.bridge

/** The bridge map kept in plain Java objects; nested maps are [JavaOnlyMap]s. */
class JavaOnlyMap : WritableMap {
    private val values = LinkedHashMap<String, Any?>()

    override fun hasKey(name: String) = values.containsKey(name)
    override fun getString(name: String) = values[name] as String?
    override fun getBoolean(name: String) = values[name] as Boolean
    override fun getDouble(name: String) = (values[name] as Number).toDouble()
    override fun getMap(name: String) = values[name] as ReadableMap?

    override fun toHashMap(): HashMap<String, Any?> =
        HashMap(values.mapValues { (_, value) -> if (value is ReadableMap) value.toHashMap() else value })

    /**
     * Only strings and booleans can be put here, while React Native's JavaOnlyMap also takes
     * numbers, maps, arrays and null; nested maps come in only through from.
     */
    override fun putString(key: String, value: String?) {
        values[key] = value
    }

    override fun putBoolean(key: String, value: Boolean) {
        values[key] = value
    }

    override fun toString() = values.toString()

    companion object {
        /** A map of [map]'s entries, nested maps converted, as JS would hand them over. */
        @JvmStatic
        fun from(map: Map<String, Any?>): JavaOnlyMap = JavaOnlyMap().also { result ->
            map.forEach { (key, value) ->
                @Suppress("UNCHECKED_CAST")
                result.values[key] = if (value is Map<*, *>) from(value as Map<String, Any?>) else value
            }
        }
    }
}
