package com.pelmeren.crunchyroll.model

import base.app.content.resource.ContentResourceType
import com.pelmeren.crunchyroll.api.etp.model.Image
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * An episode, movie or extra video: something the player can play. Its parent is the container
 * that loadContentContainer loads for it, and streamHref is the URL of its streams. The defaults
 * below hold for fields the CMS leaves out only when Gson can build the subclass through a
 * no-argument constructor, so a subclass's constructor parameters all have defaults.
 */
abstract class PlayableAsset : Serializable {
    @SerializedName("id")
    val id: String = ""
    @SerializedName("title")
    val title: String = ""
    @SerializedName("duration_ms")
    val durationMs: Long = 0
    @SerializedName("description")
    val description: String = ""
    @SerializedName("is_premium_only")
    val isPremiumOnly: Boolean = false
    @SerializedName("mature_blocked")
    val isMatureBlocked: Boolean = false
    /** "available", "comingSoon" or "unavailable", as the CMS has it; null when it says nothing. */
    @SerializedName("availability_status")
    val availabilityStatus: String? = null
    @SerializedName("images")
    private val images: Images? = null

    /** The asset's thumbnail in each size the CMS has. */
    val thumbnails: List<Image>
        get() = images?.thumbnail.orEmpty().flatten()

    abstract val parentId: String
    abstract val parentType: ContentResourceType
    abstract val streamHref: String
}

// Watching counts as complete once the position passes 90% of the asset's duration.
fun PlayableAsset.isWatchingComplete(positionMs: Long): Boolean =
    positionMs > durationMs * 0.9
