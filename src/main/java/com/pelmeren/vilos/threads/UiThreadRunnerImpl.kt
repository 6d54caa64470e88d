/*
 * Runs blocks on the UI thread, posting asynchronous work to the given Handler and running
 * blocking work inline or through the Main dispatcher.
 */
package com.pelmeren.vilos.threads

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

internal class UiThreadRunnerImpl(private val handler: Handler) : UiThreadRunner {

    override fun runOnUiThread(block: () -> Unit) {
        handler.post(block)
    }

    override fun <T> runOnUiThreadBlocking(block: () -> T): T {
        // On the main thread, runBlocking waiting for Dispatchers.Main would deadlock, so the
        // block runs directly there.
        return if (Looper.getMainLooper().thread == Thread.currentThread()) {
            block()
        } else {
            runBlocking {
                withContext(Dispatchers.Main) {
                    block()
                }
            }
        }
    }
}
