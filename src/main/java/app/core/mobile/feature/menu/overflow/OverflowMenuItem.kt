/*
 * Holds the overflow menu item model and the screen contract that pops up a list of those items
 * for an asset.
 */
package app.core.mobile.feature.menu.overflow

import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.pelmeren.crunchyroll.model.PlayableAsset

/** An entry of an overflow menu: its [title], what choosing it does, and its [icon] (none: 0). */
data class OverflowMenuItem(@StringRes val title: Int, val action: () -> Unit, @DrawableRes val icon: Int = 0)

/** A screen that pops up an asset's overflow menu by [anchor]. */
interface OverflowMenuView {
    fun showAssetMenu(asset: PlayableAsset, items: List<OverflowMenuItem>, anchor: View)
}
