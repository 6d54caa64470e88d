package com.pelmeren.vilos.listeners

/**
 * Provides a contract to
 * pass events to a controller
 */
interface VilosControlsController {
    /**
     * Tells the controller to show the controls
     */
    fun showControls()

    /**
     * Tells the controller to hide the controls
     */
    fun hideControls()
}
