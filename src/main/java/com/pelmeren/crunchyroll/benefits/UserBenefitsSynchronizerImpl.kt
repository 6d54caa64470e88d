/*
 * Keeps stored user benefits in line with the server: on resume, once the configured cache time
 * has passed since the last sync, it fetches benefits and, if they differ from the stored ones,
 * replaces them, notifies subscribers and sends session analytics. Logged-out users have their
 * stored benefits cleared instead. Subscribers are tied to a LifecycleOwner through
 * LifecycleAwareState.
 */
package com.pelmeren.crunchyroll.benefits

import androidx.lifecycle.LifecycleOwner
import com.pelmeren.crunchyroll.mvp.lifecycle.LifecycleAwareState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import shared.app.core.analytics.UserSessionAnalytics
import shared.app.core.benefits.UserBenefitsConfig
import shared.app.core.benefits.UserBenefitsInteractor
import shared.app.core.benefits.UserBenefitsStore
import shared.app.core.benefits.UserBenefitsSynchronizer
import shared.app.core.lifecycle.AppLifecycle
import shared.app.core.lifecycle.AppLifecycleObserver
import java.util.Date
import kotlin.coroutines.CoroutineContext

class UserBenefitsSynchronizerImpl(
    private val userBenefitsInteractor: UserBenefitsInteractor,
    private val userSessionAnalytics: UserSessionAnalytics,
    private val userBenefitsStore: UserBenefitsStore,
    private val isLoggedIn: () -> Boolean,
    private val coroutineScope: CoroutineScope,
    private val dispatcher: CoroutineContext,
    private val userBenefitsConfig: UserBenefitsConfig,
    appLifecycle: AppLifecycle
) : UserBenefitsSynchronizer, AppLifecycleObserver {

    private val lifecycleState = LifecycleAwareState<Unit>()

    /**
     * Starts at construction time, so the first resume syncs only once the cache time has passed
     * since then.
     */
    private var lastSyncTime = currentTime

    init {
        appLifecycle.registerObserver(this)
    }

    override suspend fun synchronize() {
        if (!isLoggedIn()) {
            // No fetch happens here, and lastSyncTime keeps its old value.
            userBenefitsStore.clear()
            return
        }
        // Failures are swallowed; the next resume tries again
        runCatching {
            val updatedBenefits = userBenefitsInteractor.getBenefits()
            val currentBenefits = userBenefitsStore.getUserBenefits()
            // Sorting makes the check ignore order, so stored [b, a] and fetched [a, b] count as
            // equal and nothing is rewritten.
            if (currentBenefits.sorted() != updatedBenefits.sorted()) {
                userBenefitsStore.clear()
                userBenefitsStore.putUserBenefits(updatedBenefits)
                coroutineScope.launch(dispatcher) {
                    lifecycleState.safeNotify(Unit)
                }
                userSessionAnalytics.sendUserSessionData()
            }
            // Also set when nothing changed, which restarts the cache window.
            lastSyncTime = currentTime
        }
    }

    override fun subscribe(owner: LifecycleOwner, onUpdate: () -> Unit) {
        lifecycleState.addLifecycleAwareListener(owner.lifecycle, UpdateListener(onUpdate))
    }

    override fun clearUserBenefits() {
        userBenefitsStore.clear()
    }

    private val currentTime: Long
        get() = Date().time

    override fun onAppResume() {
        // With a 60000 ms cache time, a resume 59000 ms after the last sync does nothing.
        val timeOffSet = currentTime - lastSyncTime
        if (timeOffSet >= userBenefitsConfig.getCacheTimeInMillis()) {
            coroutineScope.launch {
                synchronize()
            }
        }
    }

    private inner class UpdateListener(private val onUpdate: () -> Unit) : (Unit) -> Unit {
        override fun invoke(unit: Unit) {
            onUpdate()
        }
    }
}
