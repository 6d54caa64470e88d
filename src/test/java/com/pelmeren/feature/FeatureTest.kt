/*
 * Robolectric tests for lifecycle-bound local broadcast receivers, network-change listeners and
 * the error overlay. A hand-made lifecycle owner starts RESUMED and is moved to DESTROYED to check
 * that registrations end with it. Connectivity is simulated by setting the shadow's active network
 * and sending the connectivity broadcast, then idling the main looper so receivers have run before
 * each assertion.
 */
package com.pelmeren.feature

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import broadcasting.broadcastManager
import com.elbenia.crunchyroie.R
import com.pelmeren.crunchyroll.broadcast.registerActionReceiver
import com.pelmeren.feature.connectivity.NetworkChangeRegisterImpl
import com.pelmeren.feature.erroroverlay.ErrorOverlayLayout
import lib.core.common.network.NetworkUtilImpl
import lib.core.feature.connectivity.NetworkChangeListener
import lib.core.feature.connectivity.NetworkChangeMonitorImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class FeatureTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * A minimal lifecycle owner whose state the tests set directly; moving it to DESTROYED is what
     * should end anything bound to it.
     */
    private class Owner : LifecycleOwner {
        val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        override fun getLifecycle() = registry
    }

    @Test
    fun localBroadcastReceiversLiveAsLongAsTheirLifecycle() {
        val owner = Owner()
        var signIns = 0
        // The receiver is kept so the test can later check that it was removed from both the
        // receiver map and the action map.
        val receiver = owner.registerActionReceiver({ signIns++ }, "signIn")
        // sendBroadcast returns true only when some receiver matches the action, as the unmatched
        // second call shows, while delivery itself waits for the looper.
        assertTrue(broadcastManager.sendBroadcast(Intent("signIn")))
        assertFalse(broadcastManager.sendBroadcast(Intent("no receiver has this action")))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, signIns)
        owner.registry.currentState = Lifecycle.State.DESTROYED
        broadcastManager.sendBroadcast(Intent("signIn"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, signIns)
        // After DESTROYED the receiver must be gone from both indexes, so the manager does not
        // keep it past its owner.
        assertFalse(broadcastManager.receivers.containsKey(receiver))
        assertFalse(broadcastManager.actions["signIn"].orEmpty().any { it.receiver === receiver })
    }

    /**
     * Replaces the active network with a Wi-Fi network in the given state, announces it with the
     * connectivity broadcast, and idles so listeners have run when this returns.
     */
    private fun setConnected(connected: Boolean) {
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            if (connected) NetworkInfo.DetailedState.CONNECTED else NetworkInfo.DetailedState.DISCONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true,
            if (connected) NetworkInfo.State.CONNECTED else NetworkInfo.State.DISCONNECTED))
        context.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun networkChangeListenersAreToldOfChangesAndARepeatedConnectedIsDropped() {
        val heard = mutableListOf<String>()
        val owner = Owner()
        val networkUtil = NetworkUtilImpl(context)
        val register = NetworkChangeRegisterImpl(NetworkChangeMonitorImpl(context, networkUtil), networkUtil, owner)
        // The network is down before registering, so registerListenerWithState reports the current
        // state at once as "lost" plus "updated false".
        setConnected(false)
        register.registerListenerWithState(object : NetworkChangeListener {
            override fun onConnectionLost() { heard += "lost" }
            override fun onConnectionRestored() { heard += "restored" }
            override fun onConnectionUpdated(isConnected: Boolean) { heard += "updated $isConnected" }
        })
        setConnected(true)
        // The second connected in a row brings no events, so only real changes of state are passed
        // on.
        setConnected(true)
        setConnected(false)
        owner.registry.currentState = Lifecycle.State.DESTROYED
        // After the owner is destroyed the reconnect goes unreported, so the expected list ends
        // with the earlier loss.
        setConnected(true)
        assertEquals(listOf("lost", "updated false", "restored", "updated true", "lost", "updated false"), heard)
    }

    @Test
    fun errorOverlayShowsItsLayoutAndItsRetryReachesTheListeners() {
        val retried = mutableListOf<View>()
        // The overlay takes its layout and message string directly here, and its retry callback is
        // a lambda collecting the views it receives.
        val overlay = ErrorOverlayLayout(context, null, 0, R.layout.error_player_retry_layout, R.string.retry, 0, { retried += it })
        assertEquals(context.getString(R.string.retry), overlay.findViewById<TextView>(R.id.error_text).text)
        overlay.findViewById<View>(R.id.retry_text).performClick()
        assertEquals(listOf<View>(overlay), retried)
        assertFalse(overlay.isEnabled)

        // With attributes only, the layout comes from errorLayout, and finding the back button
        // shows that layout was inflated.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.errorLayout, "@layout/error_player_retry_layout").build()
        assertTrue(ErrorOverlayLayout(context, attrs).findViewById<View>(R.id.error_player_back_button) != null)
    }

    /**
     * Without errorLayout in the attributes, construction is expected to fail with
     * IllegalArgumentException.
     */
    @Test(expected = IllegalArgumentException::class)
    fun errorOverlayWithoutALayoutThrows() {
        ErrorOverlayLayout(context, Robolectric.buildAttributeSet().build())
    }
}
