/*
 * Contract for a media player: register listeners, prepare a media URL at a start position,
 * control and query playback, then tear it down.
 */
package com.pelmeren.vilos.player

interface VideoPlayer {
    fun addEventListener(videoPlayerListener: VideoPlayerListener)
    /**
     * Lets Java callers catch the exception that BlankVideoPlayer throws here.
     */
    @Throws(BlankVideoPlayer.NotInitializedException::class)
    fun removeEventListeners()
    fun prepare(mediaUrl: String, startPosition: Long)
    fun release()

    fun play()
    fun pause()
    fun stop()

    fun seek(position: Long)
    fun setVolume(volume: Float)

    fun getCurrentPosition(): Long
    fun getDuration(): Long
    fun getBufferedPosition(): Long
    fun isPlaying(): Boolean

    fun restore()
    fun destroy()
}
