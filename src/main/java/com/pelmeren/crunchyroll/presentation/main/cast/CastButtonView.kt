/*
 * CastButtonViewImpl shows the Cast introductory overlay over the menu's cast button, and
 * IntroductoryOverlayFactory builds that overlay.
 */
package com.pelmeren.crunchyroll.presentation.main.cast

import android.app.Activity
import android.view.MenuItem
import com.google.android.gms.cast.framework.IntroductoryOverlay

/** The cast button as its presenter drives it. */
interface CastButtonView {
    fun showIntroductoryOverlay()

    companion object {
        fun create(activity: Activity, castButton: MenuItem): CastButtonView = CastButtonViewImpl(activity, castButton)
    }
}

/** Shows the cast introduction over the menu's cast button, one at a time. */
class CastButtonViewImpl(activity: Activity, castButton: MenuItem) : CastButtonView {
    private val overlayFactory = IntroductoryOverlayFactory(activity, castButton)
    private var overlay: IntroductoryOverlay? = null

    override fun showIntroductoryOverlay() {
        if (overlay == null) {
            // While overlay holds one, further calls do nothing. The lambda given to create sets
            // the field back to null, which lets the next overlay show.
            overlay = overlayFactory.create { overlay = null }.also { it.show() }
        }
    }
}
