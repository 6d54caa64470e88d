package com.pelmeren.crunchyroll.cast

import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.CastSession

/** Receives the cast session's events from a VideoCastController. */
interface VideoCastListener {
    fun onCastMetadataUpdated(metadata: MediaMetadata)
    fun onCastSessionStarted()
    fun onCastSessionStopped()
    fun onConnectedToCast(castSession: CastSession?)
}
