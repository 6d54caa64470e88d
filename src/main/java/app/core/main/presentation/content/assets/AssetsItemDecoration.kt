/*
 * Adds vertical spacing between the rows of an assets RecyclerView.
 */
package app.core.main.presentation.content.assets

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.elbenia.crunchyroie.R

/** Spaces the items of an assets list apart: a gap below each but the last. */
class AssetsItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Only positions before the last get a gap, so no space trails the list; with 3 items,
        // positions 0 and 1 get one and position 2 gets none.
        if (parent.getChildAdapterPosition(view) < state.itemCount - 1) {
            outRect.bottom = view.resources.getDimensionPixelSize(R.dimen.watch_page_asset_spacing)
        }
    }
}
