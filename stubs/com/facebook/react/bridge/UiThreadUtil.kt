package com.facebook.react.bridge

import android.os.Handler
import android.os.Looper

/** The main (UI) thread: checks and posts. */
object UiThreadUtil {
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun isOnUiThread() = Looper.getMainLooper().thread == Thread.currentThread()

    @JvmStatic
    fun assertOnUiThread() {
        if (!isOnUiThread()) throw AssertionException("Expected to run on UI thread!")
    }

    @JvmStatic
    fun runOnUiThread(runnable: Runnable, delayInMs: Long) {
        mainHandler.postDelayed(runnable, delayInMs)
    }
}
