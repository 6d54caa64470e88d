package com.facebook.infer.annotation

/** Hard assertions of the React host. */
object Assertions {
    @JvmStatic
    fun assertCondition(condition: Boolean) {
        if (!condition) throw AssertionError()
    }

    @JvmStatic
    fun assertCondition(condition: Boolean, explanation: String) {
        if (!condition) throw AssertionError(explanation)
    }
}
