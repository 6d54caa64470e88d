/*
 * One shared holder for the whole process; before the callback runs, the id is null and tracking
 * reads as off.
 */
package com.pelmeren.vilos.config.metadata

/**
 * The device's advertising id and whether ad tracking is allowed, filled when the id has been
 * fetched (see [AdvertisingInfoCallback]) and read into [DeviceMetadata].
 */
internal object AdvertisingInfoProvider {
    var advertisingId: String? = null
    var adTrackingEnabled: Boolean = false
}
