/*
 * Lifecycle-bound observer that passes VelocityPlayer events to onEvent and, on destroy, removes
 * itself from the provider's observers so the provider no longer holds it.
 */
package com.elbenia.player.internal

import androidx.lifecycle.Lifecycle
import com.elbenia.velocity_sdk.VelocityPlayer
import com.pelmeren.crunchyroll.mvp.lifecycle.LifecycleAwareObserver

class ProviderLifecycleObserver(
    lifecycle: Lifecycle,
    onEvent: (VelocityPlayer) -> Unit,
    val provider: VelocityPlayerFragmentProvider
) :
    LifecycleAwareObserver<VelocityPlayer>(lifecycle, onEvent) {

    override fun onDestroy() {
        provider.observers.remove(this)
    }
}
