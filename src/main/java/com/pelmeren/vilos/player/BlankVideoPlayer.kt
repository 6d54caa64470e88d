/*
 * Implements VideoPlayer with every member throwing NotInitializedException carrying the called
 * method's name, so each call fails at once instead of silently doing nothing. It is the object to
 * hold until a working VideoPlayer is supplied.
 */
package com.pelmeren.vilos.player

class BlankVideoPlayer : VideoPlayer {
    override fun addEventListener(videoPlayerListener: VideoPlayerListener) {
        throw NotInitializedException("addEventListener")
    }

    @Throws(NotInitializedException::class)
    override fun removeEventListeners() {
        throw NotInitializedException("removeEventListeners")
    }

    override fun prepare(mediaUrl: String, startPosition: Long) {
        throw NotInitializedException("prepare")
    }

    override fun release() {
        throw NotInitializedException("release")
    }

    override fun play() {
        throw NotInitializedException("play")
    }

    override fun pause() {
        throw NotInitializedException("pause")
    }

    override fun stop() {
        throw NotInitializedException("stop")
    }

    override fun seek(position: Long) {
        throw NotInitializedException("seek")
    }

    override fun setVolume(volume: Float) {
        throw NotInitializedException("setVolume")
    }

    /**
     * The three position getters and isPlaying never produce a value; callers get the exception
     * instead of a default such as zero or false.
     */
    override fun getCurrentPosition(): Long {
        throw NotInitializedException("getCurrentPosition")
    }

    override fun getDuration(): Long {
        throw NotInitializedException("getDuration")
    }

    override fun getBufferedPosition(): Long {
        throw NotInitializedException("getBufferedPosition")
    }

    override fun isPlaying(): Boolean {
        throw NotInitializedException("isPlaying")
    }

    override fun restore() {
        throw NotInitializedException("restore")
    }

    override fun destroy() {
        throw NotInitializedException("destroy")
    }

    /**
     * The message embeds the method name passed in, e.g. seek() builds it with "seek"; internal
     * keeps the type inside this module.
     */
    internal class NotInitializedException(method: String) : Exception("Please initialized VilosPlayer with an instance of VideoPlayer. " +
            "Called from $method)")
}
