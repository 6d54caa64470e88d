package com.pelmeren.crunchyroll.cast.context

import com.google.android.gms.cast.framework.CastStateListener

interface CastContextProxy {

    companion object {
        /**
         * Always returns the single shared implementation.
         */
        fun get(): CastContextProxy = CastContextProxyImpl
    }

    fun addCastStateListener(listener: CastStateListener)

    fun removeCastStateListener(listener: CastStateListener?)
}
