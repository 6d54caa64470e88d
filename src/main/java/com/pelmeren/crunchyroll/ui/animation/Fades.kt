package com.pelmeren.crunchyroll.ui.animation

import android.view.View

/** [AnimationUtil.fadeIn] as a plain function. */
fun fadeIn(view: View) = AnimationUtil.fadeIn(view)

/** [AnimationUtil.fadeOut] as a plain function. */
fun fadeOut(view: View) = AnimationUtil.fadeOut(view)
