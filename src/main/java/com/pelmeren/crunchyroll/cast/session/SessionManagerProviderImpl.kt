/*
 * Reads the cast state from a session manager that a function supplies, and holds one shared
 * provider for the app. Nothing is cached: each property asks getSessionManager again, so a
 * session that starts or ends shows up on the next read. The holder resolves the cast context
 * lazily on first use and catches a failure as null.
 */
package com.pelmeren.crunchyroll.cast.session

import cast.CastDeviceStandIn
import com.pelmeren.crunchyroll.cast.context.CastContextProxyImpl
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManager
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.gms.cast.framework.media.RemoteMediaClient

/**
 * The cast state from the cast framework's session manager. Without a cast context (no Play
 * services) there is no session: nothing is cast and listeners are not added.
 */
class SessionManagerProviderImpl(private val getSessionManager: () -> SessionManager?) : SessionManagerProvider {
    /**
     * Each read invokes the supplied function. The manager is not kept between calls.
     */
    private val sessionManager: SessionManager?
        get() = getSessionManager()

    override val castSession: CastSession?
        get() = sessionManager?.currentCastSession

    /**
     * Null when there is no session. Both casting checks read the receiver's media through this,
     * so with no session they answer false.
     */
    override val remoteMediaClient: RemoteMediaClient?
        get() = castSession?.remoteMediaClient

    /** The media loaded on the receiver, while connected. */
    private val castMediaInfo: MediaInfo?
        get() = remoteMediaClient?.mediaInfo?.takeIf { isCastConnected() }

    /** The receiver's media is loaded with the asset's id as its content id. */
    override fun isCastingVideo(assetId: String): Boolean = castMediaInfo?.contentId == assetId

    /** The receiver's media carries the id of the content it belongs to in its custom data. */
    override fun isCastingContent(contentId: String): Boolean =
        castMediaInfo?.customData?.optString(CUSTOM_DATA_CONTENT_ID) == contentId

    /**
     * == true turns a missing session into false instead of null.
     */
    override fun isCastConnected(): Boolean = castSession?.isConnected == true

    override fun isCastConnecting(): Boolean = castSession?.isConnecting == true

    /**
     * Does nothing when there is no session manager, and the listener is then never called.
     */
    override fun addSessionManagerListener(sessionManagerListener: SessionManagerListener<CastSession>) {
        sessionManager?.addSessionManagerListener(sessionManagerListener, CastSession::class.java)
    }

    override fun removeSessionManagerListener(sessionManagerListener: SessionManagerListener<CastSession>) {
        sessionManager?.removeSessionManagerListener(sessionManagerListener, CastSession::class.java)
    }

    companion object {
        /**
         * CastNextInteractorImpl writes a content's id under this key, and isCastingContent reads
         * it back from the receiver's media.
         */
        const val CUSTOM_DATA_CONTENT_ID = "content_id"
    }
}

/**
 * The app's one session manager provider, over the shared cast context's session manager (asked for
 * once, it is null where the cast framework cannot start: no Play services), else the cast stand-in's.
 */
object SessionManagerProviderHolder {
    /**
     * Lazy, so the cast context is requested once, on first access. A failure is stored as null
     * and not retried.
     */
    private val castContext: CastContext? by lazy {
        runCatching { CastContextProxyImpl.castContext }.getOrNull()
    }
    private val provider: SessionManagerProvider =
        SessionManagerProviderImpl { castContext?.sessionManager ?: CastDeviceStandIn.sessionManager }

    @JvmStatic
    fun get(): SessionManagerProvider = provider
}
