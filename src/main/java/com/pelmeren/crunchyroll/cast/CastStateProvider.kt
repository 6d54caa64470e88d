package com.pelmeren.crunchyroll.cast

import com.google.android.gms.cast.framework.CastSession

/**
 * Read-only queries about the current cast connection and its content.
 */
interface CastStateProvider {
    val castSession: CastSession?

    fun isCastingVideo(assetId: String): Boolean
    fun isCastingContent(contentId: String): Boolean
    fun isCastConnected(): Boolean
    fun isCastConnecting(): Boolean
}
