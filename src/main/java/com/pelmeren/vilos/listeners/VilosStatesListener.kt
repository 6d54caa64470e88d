package com.pelmeren.vilos.listeners

/**
 * A listener for general Vilos lifecycle states
 */
interface VilosStatesListener {

    /**
     * Vilos is idle
     */
    fun onIdle() {}

    /**
     * Vilos is ready
     */
    fun onReady() {}
}
