package com.pelmeren.crunchyroll.cast

import android.content.Context

interface PlayServicesStatusChecker {
    fun arePlayServicesAvailable(currentStatus: Int): Boolean
    fun isCastApiAvailable(): Boolean
    fun getPlayServicesAvailabilityStatus(context: Context): Int

    /**
     * Every caller gets the same implementation object.
     */
    object Holder {
        @JvmStatic
        fun get(): PlayServicesStatusChecker {
            return PlayServicesStatusCheckerImpl
        }
    }
}
