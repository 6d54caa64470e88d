/*
 * Keeps refresh-token validity as a one-shot LiveData event. The setters store invalid or valid,
 * and each event reaches observers once with the flag inverted.
 */
package com.pelmeren.crunchyroll.api.etp.index

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.base.shared.arch.livedata.Event

internal class RefreshTokenMonitorImpl : RefreshTokenMonitor {
    private val refreshTokenInvalidLiveData = MutableLiveData<Event<Boolean>>()

    override fun observeRefreshTokenState(owner: LifecycleOwner, action: (valid: Boolean) -> Unit) {
        refreshTokenInvalidLiveData.observe(
            owner,
            Observer { event ->
                event.getContentIfNotHandled()?.let { action(!it) }
            }
        )
    }

    /**
     * False before any state is set; peeking leaves the event unhandled for observers.
     */
    override fun isRefreshTokenInvalid() = refreshTokenInvalidLiveData.value?.peekContent() ?: false

    override fun onRefreshTokenInvalid() {
        // Uses setValue, so this must be called on the main thread.
        refreshTokenInvalidLiveData.value = Event(true)
    }

    override fun onRefreshTokenValid() {
        refreshTokenInvalidLiveData.value = Event(false)
    }
}
