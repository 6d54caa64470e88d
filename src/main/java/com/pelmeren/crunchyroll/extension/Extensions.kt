/*
 * Small Android UI helpers: edge-to-edge window styling for an activity, conversion from dp to
 * pixels, and clickable spans laid over link text in a string.
 */
package com.pelmeren.crunchyroll.extension

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import androidx.core.view.WindowCompat
import com.pelmeren.crunchyroll.text.LinkSpan

/** Draws the screen edge to edge, under a transparent status bar (the layout keeps its content clear of it). */
fun Activity.applyWindowStyle() {
    WindowCompat.setDecorFitsSystemWindows(window, false)
    window.statusBarColor = Color.TRANSPARENT
}

/**
 * Multiplies by the display density; for example, 8dp at density 2.5 gives 20px.
 */
fun Context.dpToPx(dp: Float): Float = dp * resources.displayMetrics.density

/** This text with each span over the first place its link text appears; a link text not in it is left out. */
fun String.withClickableSpans(vararg spans: LinkSpan): CharSequence = SpannableString(this).apply {
    spans.forEach { span ->
        val start = indexOf(span.linkText)
        if (start >= 0) setSpan(span, start, start + span.linkText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
