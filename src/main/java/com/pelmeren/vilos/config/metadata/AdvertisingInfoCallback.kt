/*
 * A (String?, Boolean) -> Unit callback that writes a fetched advertising id into
 * AdvertisingInfoProvider.
 */
package com.pelmeren.vilos.config.metadata

internal object AdvertisingInfoCallback :
    Function2<String?, Boolean, Unit> {
    override fun invoke(adId: String?, adTrackingLimited: Boolean) {
        with(AdvertisingInfoProvider) {
            advertisingId = adId
            // Enabled is the inverse of the caller's limited flag.
            adTrackingEnabled = !adTrackingLimited
        }
    }
}
