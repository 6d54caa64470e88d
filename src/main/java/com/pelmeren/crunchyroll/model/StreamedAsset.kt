/*
 * Gives episodes and movies their stream link from the JSON __links__ object. Reading streamHref
 * before Gson has set links throws, because links is lateinit.
 */
package com.pelmeren.crunchyroll.model

import com.pelmeren.crunchyroll.model.links.ExtraLinks
import com.google.gson.annotations.SerializedName

/**
 * An episode or movie: of its `__links__` only "streams" is read.
 */
abstract class StreamedAsset : PlayableAsset() {
    @SerializedName("__links__")
    private lateinit var links: ExtraLinks

    override val streamHref get() = links.streamsHref.href
}
