package com.facebook.react.modules.core

/** Handles a back press that JS did not take. */
interface DefaultHardwareBackBtnHandler {
    fun invokeDefaultOnBackPressed()
}
