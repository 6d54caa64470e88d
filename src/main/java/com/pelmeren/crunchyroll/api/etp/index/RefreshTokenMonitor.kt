/*
 * Contract for tracking whether the refresh token is invalid and telling lifecycle-bound observers
 * when that changes; create returns the LiveData implementation.
 */
package com.pelmeren.crunchyroll.api.etp.index

import androidx.lifecycle.LifecycleOwner

internal interface RefreshTokenMonitor {

    fun observeRefreshTokenState(owner: LifecycleOwner, action: (valid: Boolean) -> Unit)

    fun isRefreshTokenInvalid(): Boolean

    fun onRefreshTokenInvalid()

    fun onRefreshTokenValid()

    companion object {
        fun create(): RefreshTokenMonitor = RefreshTokenMonitorImpl()
    }
}
