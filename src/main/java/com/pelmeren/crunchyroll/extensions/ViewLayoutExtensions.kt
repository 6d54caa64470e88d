/*
 * Helpers that change a view's layout params in place: its margins, which default to the current
 * ones, and its size. setMargins needs the view's params to be MarginLayoutParams, because
 * updateLayoutParams casts them to that type.
 */
package com.pelmeren.crunchyroll.extensions

import android.view.View
import android.view.ViewGroup
import androidx.core.view.marginBottom
import androidx.core.view.marginEnd
import androidx.core.view.marginStart
import androidx.core.view.marginTop
import androidx.core.view.updateLayoutParams
import androidx.core.view.updateMarginsRelative

/** Sets the margins given (in px) and keeps the others; start and end follow the layout direction. */
fun View.setMargins(
    start: Int = marginStart,
    top: Int = marginTop,
    end: Int = marginEnd,
    bottom: Int = marginBottom
) = updateLayoutParams<ViewGroup.MarginLayoutParams> { updateMarginsRelative(start, top, end, bottom) }

/** Clears all four margins. */
fun View.resetMargins() = setMargins(0, 0, 0, 0)

/** Sets this view's width and height (in px). */
fun View.setSize(width: Int, height: Int) = updateLayoutParams<ViewGroup.LayoutParams> {
    // Any LayoutParams size works here, including the MATCH_PARENT and WRAP_CONTENT constants, and
    // updateLayoutParams writes the params back to the view.
    this.width = width
    this.height = height
}
