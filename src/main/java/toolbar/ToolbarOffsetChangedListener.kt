/*
 * Toggles the toolbar's visibility from the app bar's offset by comparing the bar's visible height
 * with twice the collapsing layout's minimum height.
 */
package toolbar

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout

/**
 * Shows the real [toolbar] once the app bar has collapsed down to the collapsing layout's scrim
 * height (where the fake toolbar inside it is covered), and hides it again as the bar expands.
 */
class ToolbarOffsetChangedListener(
    private val toolbar: Toolbar,
    private val collapsingToolbarLayout: CollapsingToolbarLayout
) : AppBarLayout.OnOffsetChangedListener {
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // verticalOffset is 0 when fully expanded and negative while collapsing; e.g. height 300,
        // minimum height 56, offset -200: 100 ≤ 112, so the bar counts as collapsed.
        val collapsed = appBarLayout.height + verticalOffset <= ViewCompat.getMinimumHeight(collapsingToolbarLayout) * 2
        toolbar.visibility = if (collapsed) View.VISIBLE else View.INVISIBLE
    }
}
