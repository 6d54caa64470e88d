/*
 * Draws a layered seek-bar track with ad markers on top. The three layers get the platform
 * progress ids: background, secondary progress for the buffered part, and progress for the played
 * part. The last two are clip drawables whose level reveals them from the start edge. The markers
 * are drawn after the layers, so they sit above them.
 */
package com.pelmeren.crunchyroll.presentation.player.progress

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.view.Gravity
import androidx.core.content.ContextCompat
import com.elbenia.crunchyroie.R

/**
 * A seek bar's track: the background, the buffered and the played part, with a marker at each ad
 * slot's play head ([adSlotPlayHeadsMs] of a [durationMs] long video).
 */
class ProgressDrawable(
    val context: Context,
    val adSlotPlayHeadsMs: List<Double>?,
    val durationMs: Int
) : LayerDrawable(
    arrayOf(
        color(context, R.color.seek_bar_track),
        clip(color(context, R.color.seek_bar_buffered)),
        clip(color(context, R.color.seek_bar_played))
    )
) {
    private val markerPaint = Paint().apply { color = ContextCompat.getColor(context, R.color.seek_bar_ad_marker) }
    private val markerWidth = context.resources.getDimension(R.dimen.seek_bar_ad_marker_width)

    init {
        // These are the ids that a ProgressBar looks up in its progress drawable to set each
        // layer's level.
        setId(0, android.R.id.background)
        setId(1, android.R.id.secondaryProgress)
        setId(2, android.R.id.progress)
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        // A zero or negative duration draws no markers, which also keeps the division below from
        // running on zero.
        if (durationMs <= 0) return
        adSlotPlayHeadsMs?.forEach { playHeadMs ->
            val x = bounds.left + bounds.width() * (playHeadMs / durationMs).toFloat()
            canvas.drawRect(x - markerWidth / 2, bounds.top.toFloat(), x + markerWidth / 2, bounds.bottom.toFloat(), markerPaint)
        }
    }

    private companion object {
        fun color(context: Context, colorRes: Int): Drawable = ColorDrawable(ContextCompat.getColor(context, colorRes))

        fun clip(drawable: Drawable): Drawable = ClipDrawable(drawable, Gravity.START, ClipDrawable.HORIZONTAL)
    }
}
