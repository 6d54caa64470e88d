/*
 * Declares a cast state source that also exposes the current remote media client and lets callers
 * add or remove listeners for cast session events.
 */
package com.pelmeren.crunchyroll.cast.session

import com.pelmeren.crunchyroll.cast.CastStateProvider
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.gms.cast.framework.media.RemoteMediaClient

interface SessionManagerProvider : CastStateProvider {
    /**
     * Typed as nullable, so callers must check it before use.
     */
    val remoteMediaClient: RemoteMediaClient?
    fun removeSessionManagerListener(sessionManagerListener: SessionManagerListener<CastSession>)
    fun addSessionManagerListener(sessionManagerListener: SessionManagerListener<CastSession>)
}
