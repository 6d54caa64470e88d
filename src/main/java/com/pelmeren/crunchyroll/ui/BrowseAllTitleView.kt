/*
 * Shows a browse-all item's series and title, formatted through a single string resource. Every
 * non-empty text is passed to highlight with the browse_all_is_for string and the silver color.
 */
package com.pelmeren.crunchyroll.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import app.shared.common.presentation.browse.list.BrowseAllListItem
import app.shared.common.utils.highlight
import com.elbenia.crunchyroie.R
import androidx.appcompat.widget.AppCompatTextView

class BrowseAllTitleView @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        defStyle: Int = 0
) : AppCompatTextView(context, attributeSet, defStyle) {

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        if (text.isNullOrEmpty()) {
            super.setText(text, type)
        } else {
            // Converting to String drops any spans the incoming text carried before highlight
            // builds the styled result.
            val textString = text.toString()
            val substring = context.getString(R.string.browse_all_is_for)
            val textColor = context.getColor(R.color.cr_silver)

            super.setText(textString.highlight(substring, textColor), type)
        }

    }

    fun bind(item: BrowseAllListItem.BrowseAllItem) {
        // Clearing first stops a reused view from showing the previous item's title when both
        // parts are empty.
        text = ""
        if (item.seriesTitle.isNotEmpty() || item.title.isNotEmpty()) {
            text = context.resources.getString(R.string.browse_all_item_title, item.seriesTitle, item.title)
        }
    }
}
