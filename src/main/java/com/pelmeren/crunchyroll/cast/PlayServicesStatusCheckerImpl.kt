/*
 * Answers Play services and cast availability checks from GoogleApiAvailability's status code and
 * from whether the shared cast context can be obtained.
 */
package com.pelmeren.crunchyroll.cast

import android.content.Context
import com.pelmeren.crunchyroll.cast.context.CastContextProxyImpl
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

/** Play services' availability as the device's Google API availability reports it. */
object PlayServicesStatusCheckerImpl : PlayServicesStatusChecker {
    /**
     * Only SUCCESS counts. Any other code, such as one asking for a services update, reads as
     * unavailable.
     */
    override fun arePlayServicesAvailable(currentStatus: Int): Boolean = currentStatus == ConnectionResult.SUCCESS

    /** The cast API is there when the shared cast context can be had (it throws where it cannot). */
    override fun isCastApiAvailable(): Boolean =
        runCatching { CastContextProxyImpl.castContext }.isSuccess

    /**
     * Its result is the code that arePlayServicesAvailable compares with SUCCESS.
     */
    override fun getPlayServicesAvailabilityStatus(context: Context): Int =
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
}
