package com.pelmeren.vilos.listeners

/**
 * A simplified listener for ad events delivered through the player API.
 *
 * Code that needs to track ad state in the context of the playback controls overlay
 * might want to use this listener
 */
interface VilosAdListener {

    /**
     * An ad break is about to start.
     */
    fun onAdBreakStarted() {}

    /**
     * The ad slot time is about to end.
     */
    fun onAdBreakEnded() {}

    /**
     * Time to start an ad slot has been triggered
     */
    fun onAdSlotStarted() {}

    /**
     * This ad slot has been ended
     */
    fun onAdSlotEnded() {}

    /**
     * An ad has been clicked
     */
    fun onAdClickThrough() {}

    /**
     * An ad has been started
     */
    fun onAdPlay() {}

    /**
     * An ad has been paused
     */
    fun onAdPaused() {}
}
