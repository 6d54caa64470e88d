package com.pelmeren.crunchyroll.cast

import android.widget.ImageView
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.gms.cast.framework.media.ImageHints

/**
 * A cast session listener that also binds an image view to the current cast item.
 */
interface VideoCastController : SessionManagerListener<CastSession> {
    /**
     * Takes null, so implementations must cope with no session.
     */
    fun onConnectedToCast(castSession: CastSession?)
    fun addVideoCastListener(vararg videoCastListener: VideoCastListener)

    fun bindImageViewToImageOfCurrentItem(view: ImageView, imageHints: ImageHints,
                                          placeHolderDrawableResId: Int)
}
