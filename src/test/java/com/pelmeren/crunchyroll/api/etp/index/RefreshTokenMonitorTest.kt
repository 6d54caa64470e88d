/*
 * Checks that the refresh token monitor keeps an invalid flag and passes each change to observers
 * bound to a lifecycle. The invalid call and then the valid call must reach the first observer as
 * false and then true. An observer added afterwards must not replay the current state into the
 * shared list.
 */
package com.pelmeren.crunchyroll.api.etp.index

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RefreshTokenMonitorTest {
    /**
     * The owner starts in RESUMED, so an observer is active from the moment it is registered and
     * gets updates at once.
     */
    private val owner = object : LifecycleOwner {
        val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        override fun getLifecycle() = registry
    }

    @Test
    fun observersGetEachStateOnceWithValidTheRightWayRound() {
        val monitor = RefreshTokenMonitor.create()
        val valid = mutableListOf<Boolean>()
        monitor.observeRefreshTokenState(owner) { valid += it }
        monitor.onRefreshTokenInvalid()
        assertTrue(monitor.isRefreshTokenInvalid())
        monitor.onRefreshTokenValid()
        assertFalse(monitor.isRefreshTokenInvalid())
        // The second registration adds nothing to the list, so the expected list still holds
        // exactly two entries.
        monitor.observeRefreshTokenState(owner) { valid += it }
        assertEquals(listOf(false, true), valid)
    }
}
