/*
 * Turns a click on the media-route button into a cast-selected event, which clicksWith builds from
 * the button and its content description.
 */
package com.pelmeren.crunchyroll.presentation.content.mediaroute

import android.view.View
import com.elbenia.core.clicksWith
import com.pelmeren.crunchyroll.presentation.content.toolbar.PlayerToolbar

/**
 * The click on the player toolbar's media-route button: tracks the cast selection. The button
 * (a MediaRouteButton) opens its route chooser itself once its click listener has run, so this
 * does not open it a second time.
 */
class MediaRouteClickListener(
    private val playerToolbar: PlayerToolbar,
    private val mediaRouteView: View
) : View.OnClickListener {

    override fun onClick(v: View) {
        playerToolbar.castSelectedAnalytics.onCastSelected(
            mediaRouteView clicksWith mediaRouteView.contentDescription?.toString()
        )
    }
}
