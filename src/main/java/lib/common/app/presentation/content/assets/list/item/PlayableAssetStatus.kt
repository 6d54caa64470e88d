package lib.common.app.presentation.content.assets.list.item

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.elbenia.crunchyroie.R

/**
 * The status an asset of a list shows over its item: [text] is the status text and
 * [textColor] its colour (0 when the status has no text), [textBackgroundColor] the text's
 * background, [icon] the status icon (0 for none) and [backgroundColor] the overlay's colour.
 */
enum class PlayableAssetStatus(
    @StringRes val text: Int,
    @ColorRes val textColor: Int,
    @ColorRes val textBackgroundColor: Int,
    @DrawableRes val icon: Int,
    @ColorRes val backgroundColor: Int
) {
    /** The asset the watch page plays. */
    NOW_PLAYING(
        R.string.asset_status_now_playing,
        R.color.asset_status_text,
        R.color.asset_status_text_background,
        0,
        R.color.asset_status_now_playing_overlay
    ),

    /** An asset for premium members only. */
    PREMIUM(0, 0, 0, R.drawable.ic_asset_status_premium, android.R.color.transparent)
}
