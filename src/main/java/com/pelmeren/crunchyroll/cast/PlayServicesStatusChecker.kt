package com.pelmeren.crunchyroll.cast

import android.content.Context
import cast.CastDeviceStandIn
import com.pelmeren.crunchyroll.application.CrunchyrollApplication

interface PlayServicesStatusChecker {
    fun arePlayServicesAvailable(currentStatus: Int): Boolean
    fun isCastApiAvailable(): Boolean
    fun getPlayServicesAvailabilityStatus(context: Context): Int

    /** Whether casting can work on this device: Play services usable and the cast API there. */
    fun isAvailable(): Boolean =
        arePlayServicesAvailable(getPlayServicesAvailabilityStatus(CrunchyrollApplication.getInstance())) &&
            isCastApiAvailable()

    /**
     * Every caller gets the same implementation object (the cast stand-in's where it is installed).
     */
    object Holder {
        @JvmStatic
        fun get(): PlayServicesStatusChecker {
            return CastDeviceStandIn.playServices ?: PlayServicesStatusCheckerImpl
        }
    }
}
