package com.pelmeren.vilos.threads

/**
 * The blocking variant must not be called from a thread the UI thread is waiting on, or both
 * stall.
 */
interface UiThreadRunner {

    /**
     * Runs the given action on the UI thread as soon as possible,
     * without waiting for a return value.
     *
     * @param block The action to run on the UI thread. This block runs asynchronously.
     */
    fun runOnUiThread(block: () -> Unit)


    /**
     * Runs the given action on the UI thread and blocks the calling thread until execution is done
     * (including waiting for the return value of the action).
     *
     * @param block The action to run on the UI thread that should return a value.
     */
    fun <T> runOnUiThreadBlocking(block: () -> T): T
}
