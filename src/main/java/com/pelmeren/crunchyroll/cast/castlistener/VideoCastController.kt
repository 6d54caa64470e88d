/*
 * Declares a cast controller that sends events to VideoCastListener subscribers, begins from a
 * connected cast session at a given start position, and loads the current item's image into an
 * ImageView.
 */
package com.pelmeren.crunchyroll.cast.castlistener

import android.widget.ImageView
import com.pelmeren.crunchyroll.cast.VideoCastListener
import com.pelmeren.crunchyroll.cast.session.CastSessionWrapper
import com.pelmeren.crunchyroll.eventdispatcher.EventDispatcher
import com.google.android.gms.cast.framework.media.ImageHints

interface VideoCastController : EventDispatcher<VideoCastListener> {
    fun onConnectedToCast(castSession: CastSessionWrapper, chromecastStartPosition: Long)
    fun bindImageViewToImageOfCurrentItem(imageView: ImageView, imageHints: ImageHints, placeholderRes: Int)
}
