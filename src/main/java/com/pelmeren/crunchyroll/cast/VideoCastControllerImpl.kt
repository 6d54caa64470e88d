/*
 * Passes Cast framework events for one activity on to a list of VideoCastListener objects.
 * Building it registers it as a lifecycle observer and adds a session listener to the given
 * session manager, and ON_DESTROY removes that listener and disposes. A session start goes out as
 * onCastSessionStarted, while an ended, failed or suspended session is reported as
 * onCastSessionStopped; connection and metadata events are forwarded as they come.
 */
package com.pelmeren.crunchyroll.cast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.google.android.gms.cast.MediaMetadata
import com.pelmeren.crunchyroll.cast.session.SessionManagerProvider
import com.pelmeren.crunchyroll.cast.session.SessionManagerProviderHolder
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.media.uicontroller.UIMediaController

class VideoCastControllerImpl(
    activity: AppCompatActivity,
    private val sessionManagerProvider: SessionManagerProvider = SessionManagerProviderHolder.get()
) : UIMediaController(activity), VideoCastController,
    LifecycleObserver {

    /**
     * Listeners are kept in the order added and duplicates are not removed, so a listener added
     * twice hears each event twice.
     */
    private val videoCastListeners: MutableList<VideoCastListener> =
        mutableListOf()

    /**
     * UIMediaController's session callbacks are final in this framework version (a Kotlin override
     * would clash with their bridges), so the session events reach the listeners through this
     * listener, added to the app's session manager while the activity lives.
     */
    private val sessionListener = object : SimpleSessionManagerListener {
        override fun onSessionEnded(session: CastSession, error: Int) {
            stopCasting()
        }

        override fun onSessionStartFailed(session: CastSession, error: Int) {
            stopCasting()
        }

        override fun onSessionStarted(session: CastSession, sessionId: String) {
            videoCastListeners.forEach { videoCastListener ->
                videoCastListener.onCastSessionStarted()
            }
        }

        override fun onSessionSuspended(session: CastSession, reason: Int) {
            stopCasting()
        }
    }

    /**
     * Both registrations happen during construction, so session events can arrive before any
     * VideoCastListener has been added and then reach nobody.
     */
    init {
        activity.lifecycle.addObserver(this)
        sessionManagerProvider.addSessionManagerListener(sessionListener)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Removing the session listener before dispose stops later session callbacks from reaching
        // the list that dispose empties.
        sessionManagerProvider.removeSessionManagerListener(sessionListener)
        dispose()
    }

    override fun addVideoCastListener(vararg videoCastListener: VideoCastListener) {
        videoCastListeners.addAll(videoCastListener)
        // Sends the current metadata at once, so a listener added during playback does not wait
        // for the next change; nothing is sent when no media is loaded.
        checkMetadata()
    }

    override fun dispose() {
        super.dispose()
        videoCastListeners.clear()
    }

    private fun checkMetadata() {
        getMetadata()?.run { videoCastListeners.forEach { videoCastListener -> videoCastListener.onCastMetadataUpdated(this) } }
    }

    private fun getMetadata(): MediaMetadata? {
        // Null when there is no remote media client, no media info or no metadata; checkMetadata
        // then notifies nobody.
        return remoteMediaClient?.mediaInfo?.metadata
    }

    private fun stopCasting() {
        videoCastListeners.forEach { videoCastListener ->
            videoCastListener.onCastSessionStopped()
        }
    }

    override fun onConnectedToCast(castSession: CastSession?) {
        videoCastListeners.forEach { videoCastListener ->
            videoCastListener.onConnectedToCast(castSession)
        }
    }

    override fun onMetadataUpdated() {
        super.onMetadataUpdated()
        checkMetadata()
    }
}
