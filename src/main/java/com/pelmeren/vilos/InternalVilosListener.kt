/*
 * Maps player states to the helpers: idle sends a config deferred by ConfigLoader, and ready
 * flushes buffered events.
 */
package com.pelmeren.vilos

import com.pelmeren.vilos.listeners.VilosStatesListener

class InternalVilosListener(
    private val configLoader: ConfigLoader,
    private val eventBuffer: EventBuffer
) : VilosStatesListener {

    override fun onIdle() {
        if (configLoader.shouldLoadConfigWhenVilosIsIdle) {
            // Passing IDLE makes load dispatch the stored config and clear the flag.
            configLoader.load(VilosPlayerStatus.IDLE)
        }
    }

    override fun onReady() {
        eventBuffer.flush()
    }
}
