package com.pelmeren.crunchyroll.cast.context

import cast.CastDeviceStandIn
import com.google.android.gms.cast.framework.CastStateListener

interface CastContextProxy {

    companion object {
        /**
         * Always returns the single shared implementation (the cast stand-in's where it is installed).
         */
        fun get(): CastContextProxy = CastDeviceStandIn.castContext ?: CastContextProxyImpl
    }

    fun addCastStateListener(listener: CastStateListener)

    fun removeCastStateListener(listener: CastStateListener?)
}
