/*
 * Implements the player interface on a SurfaceView backed by one MediaPlayer. prepare resets the
 * player and prepares it asynchronously; until the prepared callback fires, play, pause and seek
 * are ignored and position and duration read 0. Events fan out to the registered listeners, and
 * the surface callbacks attach and detach the display. release swaps in a fresh MediaPlayer with
 * its callbacks rewired, while destroy releases it for good.
 */
package app.external.video.view

import android.content.Context
import android.media.MediaPlayer
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.pelmeren.vilos.player.VideoPlayer
import com.pelmeren.vilos.player.VideoPlayerListener
import timber.log.Timber

/**
 * The native video player that the Vilos page drives: a surface with the platform's MediaPlayer
 * behind it. Its events go to the Vilos player's listener.
 */
class VideoPlayerView(context: Context) : SurfaceView(context), VideoPlayer, SurfaceHolder.Callback {
    private val listeners = mutableListOf<VideoPlayerListener>()
    /**
     * A var because release replaces it with a fresh instance.
     */
    private var mediaPlayer = MediaPlayer()
    private var prepared = false
    private var bufferedPercent = 0

    init {
        holder.addCallback(this)
        listen()
    }

    private fun listen() = mediaPlayer.apply {
        setOnBufferingUpdateListener { _, percent -> bufferedPercent = percent }
        setOnSeekCompleteListener { notify { onSeeked() } }
        setOnCompletionListener { notify { onEnded() } }
        setOnErrorListener { _, what, extra ->
            Timber.e("Playback error %d/%d", what, extra)
            notify { onError(IllegalStateException("Playback error $what/$extra")) }
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener.
            true
        }
    }

    /**
     * Iterates over a copy, so a listener may add or clear listeners during a callback.
     */
    private fun notify(event: VideoPlayerListener.() -> Unit) = listeners.toList().forEach(event)

    override fun addEventListener(videoPlayerListener: VideoPlayerListener) {
        listeners += videoPlayerListener
    }

    override fun removeEventListeners() = listeners.clear()

    override fun prepare(mediaUrl: String, startPosition: Long) {
        // Cleared first so calls made while the new source prepares are ignored; reset returns the
        // player to idle, where setDataSource is allowed.
        prepared = false
        mediaPlayer.reset()
        mediaPlayer.setDataSource(mediaUrl)
        notify { onLoading() }
        mediaPlayer.setOnPreparedListener {
            prepared = true
            // This start seek also fires onSeeked through the seek-complete listener, with no
            // onSeeking before it.
            if (startPosition > 0) mediaPlayer.seekTo(startPosition.toInt())
            notify { onLoadedMetadata(); onDurationChange(); onCanPlay(); onReady() }
        }
        mediaPlayer.prepareAsync()
    }

    override fun play() {
        if (!prepared) return
        mediaPlayer.start()
        notify { onPlay(); onPlaying() }
    }

    override fun pause() {
        if (!prepared) return
        mediaPlayer.pause()
        notify { onPause() }
    }

    override fun stop() {
        // MediaPlayer.stop is only called when prepared, yet listeners hear onStopped either way.
        if (prepared) mediaPlayer.stop()
        prepared = false
        notify { onStopped() }
    }

    override fun seek(position: Long) {
        if (!prepared) return
        notify { onSeeking() }
        mediaPlayer.seekTo(position.toInt())
    }

    override fun setVolume(volume: Float) {
        mediaPlayer.setVolume(volume, volume)
        notify { onVolumeChanged() }
    }

    override fun getCurrentPosition(): Long = if (prepared) mediaPlayer.currentPosition.toLong() else 0

    override fun getDuration(): Long = if (prepared) mediaPlayer.duration.toLong() else 0

    /**
     * A percentage of the duration: 120000 ms at 25% gives 30000 ms, and it stays 0 until
     * prepared.
     */
    override fun getBufferedPosition(): Long = getDuration() * bufferedPercent / 100

    override fun isPlaying(): Boolean = prepared && mediaPlayer.isPlaying

    /** Back from minimized: shows the picture on the surface again. */
    override fun restore() {
        if (holder.surface?.isValid == true) mediaPlayer.setDisplay(holder)
    }

    override fun release() {
        prepared = false
        mediaPlayer.release()
        // A released MediaPlayer can't be reused, so a new one gets the same callbacks; the
        // listeners on this view are kept.
        mediaPlayer = MediaPlayer()
        listen()
    }

    override fun destroy() {
        removeEventListeners()
        prepared = false
        mediaPlayer.release()
    }

    override fun surfaceCreated(holder: SurfaceHolder) = mediaPlayer.setDisplay(holder)

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) = mediaPlayer.setDisplay(null)
}
