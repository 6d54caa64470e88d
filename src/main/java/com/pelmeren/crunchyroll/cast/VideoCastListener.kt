/*
 * Cast session callbacks with empty default bodies, so an implementer overrides only the events it
 * handles. castSession may arrive null.
 */
package com.pelmeren.crunchyroll.cast

import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.CastSession

/** Hears the cast session's events; a listener overrides those it needs. */
interface VideoCastListener {
    fun onCastSessionStarted() {}

    fun onCastSessionStopped() {}

    fun onCastMetadataUpdated(metadata: MediaMetadata) {}

    fun onConnectedToCast(castSession: CastSession?) {}
}
