/*
 * A text view that labels itself with the comments string. When shown, it becomes visible and its
 * content description names the asset.
 */
package com.pelmeren.crunchyroll.commenting.entrypoint

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.annotation.IdRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import com.elbenia.crunchyroie.R

/** The watch page's entry to the comments of the asset it plays. */
class CommentsEntryPoint(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    init {
        // Set at construction, so the label is there before show is called.
        setText(R.string.comments)
    }

    /**
     * Shows the entry for the comments of [assetId]. The comments screen, which would open in
     * [containerId] of [fragmentManager], is not in this tree.
     */
    fun show(fragmentManager: FragmentManager, @IdRes containerId: Int, assetId: String) {
        // The asset id is formatted into desc_comments_entry for accessibility services.
        contentDescription = context.getString(R.string.desc_comments_entry, assetId)
        visibility = View.VISIBLE
    }
}
