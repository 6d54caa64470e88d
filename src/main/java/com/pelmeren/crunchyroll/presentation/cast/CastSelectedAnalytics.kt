/*
 * Records a cast selection as a "Cast Selected" analytics event that carries the clicked view.
 * CastSelectedAnalyticsImpl passes that event straight to Analytics.
 */
package com.pelmeren.crunchyroll.presentation.cast

import com.pelmeren.analytics.Analytics
import common.app.analytics.click.ClickedView

/** Tracks that the user chose to cast from the player. */
interface CastSelectedAnalytics {
    fun onCastSelected(clickedView: ClickedView)
}

/** Sends the cast selection to the analytics service. */
class CastSelectedAnalyticsImpl(private val analytics: Analytics) : CastSelectedAnalytics {
    override fun onCastSelected(clickedView: ClickedView) = analytics.track("Cast Selected", "clicked_view" to clickedView)
}
