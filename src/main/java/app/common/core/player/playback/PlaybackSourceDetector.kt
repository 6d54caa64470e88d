/*
 * Labels playback "download" when the content is offline and "stream" otherwise, for the
 * playback_source property.
 */
package app.common.core.player.playback

import app.common.core.feature.content.VideoContentInfoProvider

/** Tells where the video being played comes from, for analytics. */
object PlaybackSourceDetector {
    fun detect(contentInfo: VideoContentInfoProvider): String = if (contentInfo.isOffline) "download" else "stream"
}
