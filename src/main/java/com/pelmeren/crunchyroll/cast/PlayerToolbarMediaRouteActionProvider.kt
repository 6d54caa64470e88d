package com.pelmeren.crunchyroll.cast

import android.content.Context
import android.view.View
import androidx.mediarouter.app.MediaRouteButton
import com.elbenia.crunchyroie.R

class PlayerToolbarMediaRouteActionProvider(context: Context) : CustomMediaRouteActionProvider(context) {
    /**
     * Inflates the app's own cast button layout; its root must be a MediaRouteButton or this cast
     * fails.
     */
    override fun onCreateMediaRouteButton(): MediaRouteButton =
            View.inflate(context, R.layout.cast_button, null) as MediaRouteButton
}
