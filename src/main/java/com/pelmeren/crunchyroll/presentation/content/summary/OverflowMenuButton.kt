/*
 * setMenu stores only a click listener. Each click builds a new popup from the captured list, so
 * calling setMenu again replaces the menu for later clicks. Every item is added with its list
 * index as both id and order, and that index is how a chosen menu entry finds its item.
 */
package com.pelmeren.crunchyroll.presentation.content.summary

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.PopupMenu
import androidx.appcompat.widget.AppCompatTextView
import app.core.mobile.feature.menu.overflow.OverflowMenuItem

/** A "more" button that opens a popup menu of the items set on it; choosing one runs its action. */
class OverflowMenuButton(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    /**
     * The menu opens by [anchor] (this button when null) with [gravity] (start when null); [onShow]
     * runs as it opens and [onDismiss] as it closes.
     */
    fun setMenu(
        items: List<OverflowMenuItem>,
        anchor: View? = null,
        gravity: Int? = null,
        onShow: (() -> Unit)? = null,
        onDismiss: (() -> Unit)? = null
    ) {
        setOnClickListener {
            val popup = PopupMenu(context, anchor ?: this, gravity ?: Gravity.START)
            items.forEachIndexed { index, item -> popup.menu.add(0, index, index, item.title) }
            popup.setOnMenuItemClickListener { menuItem ->
                items[menuItem.itemId].action()
                // Returning true marks the click as handled.
                true
            }
            popup.setOnDismissListener { onDismiss?.invoke() }
            popup.show()
            // Runs after show, so onShow sees the popup already open.
            onShow?.invoke()
        }
    }
}
