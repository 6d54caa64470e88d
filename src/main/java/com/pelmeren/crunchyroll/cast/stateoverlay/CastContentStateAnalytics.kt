/*
 * Defines and implements the analytics event sent when the action on the cast content state layer
 * is tapped.
 */
package com.pelmeren.crunchyroll.cast.stateoverlay

import com.pelmeren.analytics.Analytics
import com.pelmeren.crunchyroll.model.PlayableAsset
import common.app.analytics.click.ClickedView

/** Reports a click on the cast content state layer's action. */
interface CastContentStateAnalytics {
    fun onActionClick(clickedView: ClickedView, asset: PlayableAsset, status: String)

    companion object {
        fun create(analytics: Analytics): CastContentStateAnalytics = CastContentStateAnalyticsImpl(analytics)
    }
}

/** Sends the click with the asset and its availability status to the analytics sink. */
class CastContentStateAnalyticsImpl(private val analytics: Analytics) : CastContentStateAnalytics {
    /**
     * One event, cast_content_state_action_clicked, carries the clicked view and its text, the
     * asset id as media_id, and the caller's status string.
     */
    override fun onActionClick(clickedView: ClickedView, asset: PlayableAsset, status: String) = analytics.track(
        "cast_content_state_action_clicked", "view" to clickedView.view, "text" to clickedView.text,
        "media_id" to asset.id, "status" to status
    )
}
