package com.pelmeren.crunchyroll.cast

import com.pelmeren.crunchyroll.model.Episode
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadOptions

interface CastControllerViewModel {
    val mediaLoadOptions: MediaLoadOptions
    /**
     * Stays null until a preloadNextMediaInfo call stores a result.
     */
    val nextMediaInfo: MediaInfo?
    fun preloadNextMediaInfo(currentEpisode: Episode, onSuccess: () -> Unit, onFailure: () -> Unit)
}
