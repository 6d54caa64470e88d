package com.pelmeren.crunchyroll.cast

import android.widget.ImageView
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.media.ImageHints

/**
 * No-op controller for devices without Play Services; added listeners never receive events and
 * bound image views are left unchanged.
 */
class VideoCastControllerEmpty : VideoCastController {
    override fun onSessionStarting(castSession: CastSession) = Unit
    override fun onSessionStarted(session: CastSession, sessionId: String) = Unit
    override fun onSessionStartFailed(castSession: CastSession, error: Int) = Unit
    override fun onSessionEnding(session: CastSession) = Unit
    override fun onSessionEnded(castSession: CastSession, error: Int) = Unit
    override fun onSessionResuming(castSession: CastSession, sessionId: String) = Unit
    override fun onSessionResumed(castSession: CastSession, wasSuspended: Boolean) = Unit
    override fun onSessionResumeFailed(castSession: CastSession, error: Int) = Unit
    override fun onSessionSuspended(castSession: CastSession, reason: Int) = Unit
    override fun onConnectedToCast(castSession: CastSession?) = Unit
    override fun addVideoCastListener(vararg videoCastListener: VideoCastListener) = Unit
    override fun bindImageViewToImageOfCurrentItem(view: ImageView,
                                                   imageHints: ImageHints,
                                                   placeHolderDrawableResId: Int) = Unit
}
