/*
 * Clears the cached user JWT and forces a background refresh of the ETP index when the app starts
 * or resumes, the connection returns, mature status changes or membership updates. Every trigger
 * goes through invalidate, which clears the token first, then runs the optional callback, then
 * launches the refresh on the IO dispatcher.
 */
package com.pelmeren.crunchyroll.api.etp.index

import com.pelmeren.crunchyroll.api.etp.auth.UserTokenInteractor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

internal class EtpIndexInvalidatorImpl(
    private val userTokenInteractor: UserTokenInteractor,
    private val etpIndexProvider: EtpIndexProvider,
    private val isAppResumed: () -> Boolean,
    private val scope: CoroutineScope,
    private val ioDispatcher: CoroutineContext
) : EtpIndexInvalidator {

    override fun onAppInit() {
        invalidate()
    }

    override fun onAppResume() {
        invalidate()
    }

    override fun onConnectionRestored() {
        // Ignored while the app is in the background, since the next resume invalidates anyway.
        if (isAppResumed()) {
            invalidate()
        }
    }

    override fun onMatureStatusChanged() {
        invalidate()
    }

    override fun onMembershipStatusUpdated(onJwtInvalidated: () -> Unit) {
        invalidate(onJwtInvalidated)
    }

    private fun invalidate(onJwtInvalidated: () -> Unit = {}) {
        userTokenInteractor.invalidateJwt()
        onJwtInvalidated()
        scope.launch(ioDispatcher) {
            // Refresh errors are swallowed.
            runCatching {
                etpIndexProvider.getEtpIndex(forceRefresh = true)
            }
        }
    }
}
