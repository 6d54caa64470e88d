/*
 * Builds the Cast framework's introductory overlay pointing at the cast menu item, using the cast
 * tooltip title and the teal overlay color.
 */
package com.pelmeren.crunchyroll.presentation.main.cast

import android.app.Activity
import android.view.MenuItem
import com.elbenia.crunchyroie.R
import com.google.android.gms.cast.framework.IntroductoryOverlay

class IntroductoryOverlayFactory(
    private val activity: Activity,
    private val castButton: MenuItem
) {
    /**
     * setSingleTime lets the framework show it only once. onDismiss runs when it is dismissed, and
     * the caller must show the returned overlay.
     */
    fun create(onDismiss: () -> Unit): IntroductoryOverlay {
        return IntroductoryOverlay
            .Builder(activity, castButton)
            .setTitleText(R.string.tooltip_cast_button)
            .setSingleTime()
            .setOverlayColor(R.color.cr_teal)
            .setOnOverlayDismissedListener { onDismiss() }
            .build()
    }
}
