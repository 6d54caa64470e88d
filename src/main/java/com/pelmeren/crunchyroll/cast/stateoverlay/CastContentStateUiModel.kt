/*
 * Lists the three states the cast content state layer can show. Each is a fixed set of string and
 * drawable resource ids plus an optional factory for the action view. Only Premium has a factory,
 * and it inflates a new view with no parent on each call.
 */
package com.pelmeren.crunchyroll.cast.stateoverlay

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.elbenia.crunchyroie.R

/** What the cast content state layer shows for an asset that can't be cast as it is: title, icon and its action. */
sealed class CastContentStateUiModel(
    val titleText: Int,
    val iconImage: Int,
    val iconDescriptionText: Int,
    val actionButtonFactory: ((Context) -> View)?
) {
    /** Premium only: the action is the subscription button. */
    object Premium : CastContentStateUiModel(
        R.string.cast_content_state_premium_title, R.drawable.player_idle_premium_icon, R.string.cast_content_state_premium_icon,
        { context -> LayoutInflater.from(context).inflate(R.layout.layout_cast_content_state_subscription_button, null) }
    )

    /**
     * Has no action button, so its factory is null.
     */
    object ComingSoon : CastContentStateUiModel(
        R.string.cast_content_state_coming_soon_title, R.drawable.cast_content_state_coming_soon_icon,
        R.string.cast_content_state_coming_soon_icon, null
    )

    /**
     * Has no action either. It uses the generic error drawable as its icon.
     */
    object Unavailable : CastContentStateUiModel(
        R.string.cast_content_state_unavailable_title, R.drawable.ic_error, R.string.cast_content_state_unavailable_icon, null
    )
}
