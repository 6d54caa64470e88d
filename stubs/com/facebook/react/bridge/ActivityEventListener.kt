package com.facebook.react.bridge

import android.app.Activity
import android.content.Intent

/** Told of the activity results that reach the React context. */
interface ActivityEventListener {
    /**
     * React Native's interface also declares onNewIntent; this stub has only activity results.
     */
    fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?)
}
