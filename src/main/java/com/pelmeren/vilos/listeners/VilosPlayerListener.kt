package com.pelmeren.vilos.listeners

/**
 * A simplified listener for player events delivered through the player API.
 * Use any of the listeners for a more specific event.
 *
 * Code that needs to track the player state in the context of the playback interface presented
 * to the user can use this listener
 */
interface VilosPlayerListener {

    /**
     * Listens for ended events.
     * This is triggered when playing has finished playback of the file.
     */
    fun onEnded() {}

    /**
     * Listens for timeupdate events.
     * Occurs periodically, details will vary based on player library.
     * @param[currentPosition] current player time in milliseconds
     */
    fun onTimeUpdate(currentPosition: Long) {}

    /**
     * Listens for play events.
     * This is triggered when playing has started, due to playback or programmatically.
     */
    fun onPlay() {}

    /**
     * Listens for pause events.
     * This is triggered when playing has paused, due to a user action such as
     * pressing the pause key or programmatically.
     */
    fun onPause() {}

    /**
     * Listens for seek events.
     * This is triggered when playing has completed a seek
     * @param[currentPosition] current player time in milliseconds
     */
    fun onSeek(currentPosition: Long) {}

    /**
     * Called when the video element stopped playing to buffer.
     */
    fun onVideoBuffering() {}

    /**
     * Listens for seeks that are in progress.
     * This can be triggered while a user is in the middle of a drag operation or multiple times
     * per second from programmatic requests.
     */
    fun onSeeking() {}
}
