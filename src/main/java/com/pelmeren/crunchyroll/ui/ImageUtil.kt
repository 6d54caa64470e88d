/*
 * Picks an image size for a view, downloads the image on a background thread and posts it back to
 * the main thread.
 */
package com.pelmeren.crunchyroll.ui

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import com.elbenia.crunchyroie.R
import com.pelmeren.crunchyroll.api.etp.model.Image
import timber.log.Timber
import java.net.URL
import kotlin.concurrent.thread

/** Loads content images into image views, with a placeholder until the image has arrived. */
object ImageUtil {
    /**
     * Shows the placeholder, then the smallest of [images] at least as wide as [imageView] (the
     * widest when none is), fetched off the main thread.
     */
    fun loadWithPlaceholder(context: Context, images: List<Image>, imageView: ImageView) {
        imageView.setImageResource(R.drawable.placeholder_image)
        // For widths 100, 300 and 600 and a view 250 wide, 300 is chosen; for a view 700 wide, 600
        // is chosen. A view not yet measured has width 0 and gets the smallest. An empty list
        // returns with only the placeholder shown.
        val image = images.sortedBy { it.width }.let { sorted ->
            sorted.firstOrNull { it.width >= imageView.width } ?: sorted.lastOrNull()
        } ?: return
        // The tag records which source this view is waiting for. A later call replaces it, so an
        // older download that finishes late is dropped.
        imageView.tag = image.source
        thread {
            val bitmap = try {
                URL(image.source).openStream().use(BitmapFactory::decodeStream)
            } catch (e: Exception) {
                Timber.w(e, "Image %s not loaded", image.source)
                null
            }
            Handler(Looper.getMainLooper()).post {
                // A failed download leaves the placeholder in place.
                if (bitmap != null && imageView.tag == image.source) imageView.setImageBitmap(bitmap)
            }
        }
    }
}
