package com.pelmeren.crunchyroll.ui.animation

import android.animation.TimeInterpolator
import android.view.View

object AnimationUtil {
    /** Shows [view] by fading it in from transparent; [endAction] runs once it is opaque. */
    fun fadeIn(view: View, duration: Long, interpolator: TimeInterpolator, endAction: () -> Unit) {
        view.alpha = 0f
        view.visibility = View.VISIBLE
        view.animate().alpha(1f).setDuration(duration).setInterpolator(interpolator).withEndAction(endAction).start()
    }
}
