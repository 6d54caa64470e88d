// Stand-in for Google Play services' cast framework and a cast device on the network, neither of
// which this machine has: the framework's CastContext can't start here (getSharedInstance throws
// without Play services). The seam is the program's three ways in: PlayServicesStatusChecker.Holder,
// CastContextProxy.get() and SessionManagerProviderHolder take this stand-in's checker, cast state
// and session manager where it is installed, else the framework's. The session manager and session
// are the framework's own classes (subclassed; their binder parts stay unset), so the program's
// session listeners and state provider run as with a real device. Play services count as present
// only after a test's or the start example's own call to install(); only connect(deviceName)
// connects a device; nothing is sent to any device and no media plays on it.
package cast

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.cast.CastDevice
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.CastStateListener
import com.google.android.gms.cast.framework.Session
import com.google.android.gms.cast.framework.SessionManager
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.images.WebImage
import com.pelmeren.crunchyroll.application.CrunchyrollApplication
import com.pelmeren.crunchyroll.cast.PlayServicesStatusChecker
import com.pelmeren.crunchyroll.cast.context.CastContextProxy

object CastDeviceStandIn {
    private var manager: StandInSessionManager? = null

    /** Play services with the cast API, once installed; else null (the framework's are asked). */
    val playServices: PlayServicesStatusChecker?
        get() = manager?.let { StandInPlayServices }

    /** The cast state, once installed. */
    val castContext: CastContextProxy?
        get() = manager

    /** The session manager, once installed. */
    val sessionManager: SessionManager?
        get() = manager

    /** For tests and the start example: Play services and the cast framework are on this device. */
    fun install() {
        if (manager == null) manager = StandInSessionManager(CrunchyrollApplication.getInstance())
    }

    /** A session with the device named [deviceName] starts now and is connected on the main looper's next turn. */
    fun connect(deviceName: String) = requireNotNull(manager) { "install() first" }.connect(deviceName)

    /** The current session ends. */
    fun disconnect() = manager?.disconnect()

    /** Back to no Play services (tests). */
    fun uninstall() {
        manager = null
    }
}

private object StandInPlayServices : PlayServicesStatusChecker {
    override fun arePlayServicesAvailable(currentStatus: Int) = currentStatus == ConnectionResult.SUCCESS
    override fun isCastApiAvailable() = true
    override fun getPlayServicesAvailabilityStatus(context: Context) = ConnectionResult.SUCCESS
}

/** Keeps the listeners and the one session, and tells them each step as the framework does. */
private class StandInSessionManager(private val context: Context) : SessionManager(null, context), CastContextProxy {
    private val listeners = mutableListOf<SessionManagerListener<CastSession>>()
    private var session: StandInCastSession? = null
    private val main = Handler(Looper.getMainLooper())

    override fun getCurrentCastSession(): CastSession? = session
    override fun getCurrentSession(): Session? = session

    @Suppress("UNCHECKED_CAST")
    override fun <T : Session> addSessionManagerListener(listener: SessionManagerListener<T>, type: Class<T>) {
        listeners += listener as SessionManagerListener<CastSession>
    }

    override fun <T : Session> removeSessionManagerListener(listener: SessionManagerListener<T>, type: Class<Any>) {
        listeners.remove(listener as Any)
    }

    /**
     * The cast state is not reported: the framework's introductory overlay, which the cast button
     * shows once devices appear, animates without end under Robolectric.
     */
    override fun addCastStateListener(listener: CastStateListener) = Unit

    override fun removeCastStateListener(listener: CastStateListener?) = Unit

    fun connect(deviceName: String) {
        val started = StandInCastSession(context, device(deviceName)).also { session = it }
        listeners.toList().forEach { it.onSessionStarting(started) }
        main.post {
            if (session !== started) return@post
            started.connected = true
            listeners.toList().forEach { it.onSessionStarted(started, SESSION_ID) }
        }
    }

    fun disconnect() {
        val ended = session ?: return
        listeners.toList().forEach { it.onSessionEnding(ended) }
        session = null
        ended.connected = false
        listeners.toList().forEach { it.onSessionEnded(ended, 0) }
    }

    /**
     * stopCasting is ignored here; the framework uses it to decide whether the receiver app is
     * also stopped.
     */
    override fun endCurrentSession(stopCasting: Boolean) {
        disconnect()
    }

    /** CastDevice has no public constructor; its own (package-private) one is called. */
    private fun device(name: String): CastDevice = CastDevice::class.java.declaredConstructors
        .first { it.parameterTypes.size == 16 }.apply { isAccessible = true }
        .newInstance(
            "stand-in-$name", null, name, "Stand-in", "1", 8009, emptyList<WebImage>(), 0, 0,
            null, null, 0, null, null, null, false
        ) as CastDevice

    private companion object {
        const val SESSION_ID = "stand-in-session"
    }
}

/** A session with one device: connecting until the manager connects it; nothing plays on the device. */
private class StandInCastSession(context: Context, private val device: CastDevice) :
    CastSession(context, "stand-in", "stand-in-session", CastOptions.Builder().build(), null) {
    var connected = false

    override fun isConnected() = connected
    override fun isConnecting() = !connected
    override fun getCastDevice(): CastDevice = device
    override fun getRemoteMediaClient(): RemoteMediaClient? = null
}
