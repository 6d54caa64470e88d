/*
 * Single shared CastContextProxy that forwards cast state listeners to the CastContext. That
 * context is fetched lazily with the application instance, so the Cast framework is only touched
 * when a listener is first added or removed.
 */
package com.pelmeren.crunchyroll.cast.context

import com.pelmeren.crunchyroll.application.CrunchyrollApplication
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastStateListener

object CastContextProxyImpl : CastContextProxy {

    val castContext: CastContext by lazy {
        CastContext.getSharedInstance(CrunchyrollApplication.getInstance())
    }

    override fun addCastStateListener(listener: CastStateListener) {
        castContext.addCastStateListener(listener)
    }

    /**
     * A null listener is ignored, as the cast context itself ignores it.
     */
    override fun removeCastStateListener(listener: CastStateListener?) {
        castContext.removeCastStateListener(listener ?: return)
    }
}
