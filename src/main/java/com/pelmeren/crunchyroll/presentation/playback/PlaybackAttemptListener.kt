/*
 * Defines a single callback, with no arguments and no result, for playback attempts.
 */
package com.pelmeren.crunchyroll.presentation.playback

/** Hears that playback of the asset is about to be tried. */
interface PlaybackAttemptListener {
    fun onPlaybackAttempt()
}
