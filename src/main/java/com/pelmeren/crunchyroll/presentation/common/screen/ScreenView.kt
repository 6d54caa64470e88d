/*
 * Shows a screen's views again when it returns after being stopped. The first start does nothing,
 * because stopped is still false then.
 */
package com.pelmeren.crunchyroll.presentation.common.screen

import lib.app.base.mvp.Presenter

/** A screen whose views may start hidden (for an entrance animation, say). */
interface ScreenView {
    fun showAllViews()
}

/** A screen that comes back after a stop shows all its views, whatever an animation left hidden. */
class ViewPresenter(private val view: ScreenView) : Presenter {
    /**
     * Never reset, so every start after the first stop calls showAllViews.
     */
    private var stopped = false

    override fun onStart() {
        if (stopped) view.showAllViews()
    }

    override fun onStop() {
        stopped = true
    }
}
