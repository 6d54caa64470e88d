/*
 * Turns an asset into media_id, media_title and media_duration_ms pairs; a null asset gives the
 * same three keys with null values.
 */
package app.common.core.media.properties

import com.pelmeren.crunchyroll.model.PlayableAsset

/** Makes the analytics properties that describe the media being played. */
class VideoMediaPropertyFactory {

    fun create(asset: PlayableAsset?): List<Pair<String, Any?>> = listOf(
        "media_id" to asset?.id,
        "media_title" to asset?.title,
        "media_duration_ms" to asset?.durationMs
    )

    companion object {
        val instance = VideoMediaPropertyFactory()
    }
}
