package com.pelmeren.vilos.listeners

/**
 * A listener for errors
 */
interface VilosErrorListener {
    /**
     * Called on any error within Vilos
     */
    fun onError(errorMessage: String)
}
