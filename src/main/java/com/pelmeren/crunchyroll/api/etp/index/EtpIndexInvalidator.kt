/*
 * Adds four app event hooks to a lifecycle observer. The membership hook also takes a no-argument
 * callback.
 */
package com.pelmeren.crunchyroll.api.etp.index

import shared.app.core.lifecycle.AppLifecycleObserver

/**
 * Fetches the ETP index again on the app events that can change it.
 */
interface EtpIndexInvalidator : AppLifecycleObserver {
    fun onAppInit()

    fun onConnectionRestored()

    fun onMatureStatusChanged()

    fun onMembershipStatusUpdated(onJwtInvalidated: () -> Unit)
}
