/*
 * Each control event becomes one analytics call. Its properties are the current asset's media
 * pairs, then playback_source, then the event's own positions. The asset and source are read from
 * the content provider at send time, so an event reflects whatever is loaded at that moment.
 */
package app.common.core.player.controls

import app.common.core.feature.content.VideoContentInfoProvider
import app.common.core.media.properties.VideoMediaPropertyFactory
import app.common.core.player.playback.PlaybackSourceDetector
import com.pelmeren.analytics.Analytics

/** The analytics events of the player's controls; positions in ms. */
interface VideoControlsAnalytics {
    fun playClicked(positionMs: Long)
    fun pauseClicked(positionMs: Long)
    fun rewindClicked(fromMs: Long, toMs: Long)
    fun fastForwardClicked(fromMs: Long, toMs: Long)
    fun timelineScrubbed(fromMs: Long, toMs: Long)
}

/** Sends the controls' events with the media's properties and the playback source. */
class VideoControlsAnalyticsImpl(
    private val analytics: Analytics,
    private val mediaPropertyFactory: VideoMediaPropertyFactory,
    private val playbackSourceDetector: PlaybackSourceDetector,
    private val contentInfoProvider: VideoContentInfoProvider
) : VideoControlsAnalytics {

    override fun playClicked(positionMs: Long) = track("Video Play Clicked", "position_ms" to positionMs)

    override fun pauseClicked(positionMs: Long) = track("Video Pause Clicked", "position_ms" to positionMs)

    override fun rewindClicked(fromMs: Long, toMs: Long) = trackSeek("Video Rewind Clicked", fromMs, toMs)

    override fun fastForwardClicked(fromMs: Long, toMs: Long) = trackSeek("Video Fast Forward Clicked", fromMs, toMs)

    override fun timelineScrubbed(fromMs: Long, toMs: Long) = trackSeek("Video Timeline Scrubbed", fromMs, toMs)

    /**
     * Seek events share from_position_ms and to_position_ms, so rewind, fast forward and scrubbing
     * are reported the same way.
     */
    private fun trackSeek(event: String, fromMs: Long, toMs: Long) =
        track(event, "from_position_ms" to fromMs, "to_position_ms" to toMs)

    /**
     * For example, playClicked(5000) sends "Video Play Clicked" with media_id, media_title,
     * media_duration_ms, playback_source and position_ms = 5000, in that order.
     */
    private fun track(event: String, vararg properties: Pair<String, Any?>) {
        val media = mediaPropertyFactory.create(contentInfoProvider.asset)
        val source = "playback_source" to playbackSourceDetector.detect(contentInfoProvider)
        analytics.track(event, *(media + source + properties).toTypedArray())
    }
}
