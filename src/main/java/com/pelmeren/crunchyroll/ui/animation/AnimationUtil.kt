/*
 * Fades views with ViewPropertyAnimator, and the one-argument forms use 300 ms with a decelerating
 * curve. A fade-in first makes the view VISIBLE at alpha 0. A fade-out leaves the view laid out
 * until the end and then makes it GONE, so in fadeSwap the two views overlap while they cross.
 */
package com.pelmeren.crunchyroll.ui.animation

import android.animation.TimeInterpolator
import android.view.View
import android.view.animation.DecelerateInterpolator

object AnimationUtil {
    private const val FADE_DURATION_MS = 300L

    /** Shows [view] by fading it in from transparent; [endAction] runs once it is opaque. */
    fun fadeIn(view: View, duration: Long, interpolator: TimeInterpolator, endAction: () -> Unit) {
        // Starting from 0 means the fade always runs its full range, even on a view that is only
        // half faded.
        view.alpha = 0f
        view.visibility = View.VISIBLE
        view.animate().alpha(1f).setDuration(duration).setInterpolator(interpolator).withEndAction(endAction).start()
    }

    /** Shows [view], fading it in over 300 ms. */
    @JvmStatic
    fun fadeIn(view: View) = fadeIn(view, FADE_DURATION_MS, DecelerateInterpolator()) {}

    /** Fades [view] out over 300 ms; then it is GONE. */
    @JvmStatic
    fun fadeOut(view: View) {
        view.animate().alpha(0f).setDuration(FADE_DURATION_MS).setInterpolator(DecelerateInterpolator())
            .withEndAction { view.visibility = View.GONE }.start()
    }

    /** Fades [outView] out and [inView] in, at once. */
    @JvmStatic
    fun fadeSwap(outView: View, inView: View) {
        fadeOut(outView)
        fadeIn(inView)
    }
}
