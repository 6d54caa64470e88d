/*
 * Cross-fades two views that subclasses pick from a pair of models, setting each view's alpha from
 * a progress value divided by 100.
 */
package com.pelmeren.crunchyroll.ui

import android.view.View

abstract class FadeTransition<T> {
    private var viewToFadeIn: View? = null
    private var viewToFadeOut: View? = null
    private var viewModelToFadeIn: T? = null
    private var viewModelToFadeOut: T? = null

    fun update(transitionProgress: Float, viewModelToFadeIn: T, viewModelToFadeOut: T) {
        setUpViews(viewModelToFadeIn, viewModelToFadeOut)
        if (viewModelToFadeIn == viewModelToFadeOut) {
            // Identical models leave nothing to blend, so the fade-in view is hidden and the
            // fade-out view stays fully opaque.
            viewToFadeIn?.alpha = 0f
            viewToFadeOut?.alpha = 1f
        } else {
            // For example, progress 25 gives the fade-in view alpha 0.75 and the fade-out view
            // alpha 0.25.
            viewToFadeIn?.alpha = (1 - transitionProgress / 100f)
            viewToFadeOut?.alpha = (transitionProgress / 100f)
        }
    }

    private fun setUpViews(viewModelToFadeIn: T, viewModelToFadeOut: T) {
        if (this.viewModelToFadeIn != viewModelToFadeIn) {
            viewToFadeIn = provideViewToFadeIn(viewModelToFadeIn)
        }
        if (this.viewModelToFadeOut != viewModelToFadeOut) {
            viewToFadeOut = provideViewToFadeOut(viewModelToFadeOut)
        }
    }

    abstract fun provideViewToFadeIn(model: T): View

    abstract fun provideViewToFadeOut(model: T): View
}
