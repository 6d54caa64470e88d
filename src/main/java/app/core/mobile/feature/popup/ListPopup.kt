/*
 * Builds a modal ListPopupWindow whose rows are drawn from each item's title and icon resources,
 * with a check mark on the selected item. The two mapper objects adapt overflow menu items to
 * ListPopupItems. Callers construct the popup, which configures the window at once, and then call
 * presenter.show().
 */
package app.core.mobile.feature.popup

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListPopupWindow
import android.widget.TextView
import app.core.mobile.feature.menu.overflow.OverflowMenuItem

/** The items of a [ListPopup] with how each is titled and drawn. */
class ListPopupItems<T>(val items: List<T>, val titleMapper: (T) -> Int, val iconMapper: (T) -> Int)

/** An overflow menu item's title. */
object TitleMapper : (OverflowMenuItem) -> Int {
    override fun invoke(item: OverflowMenuItem) = item.title
}

/** An overflow menu item's icon. */
object IconMapper : (OverflowMenuItem) -> Int {
    override fun invoke(item: OverflowMenuItem) = item.icon
}

/**
 * A popup list anchored to [anchor]; [selected], when given, is checked. A click on an item
 * closes the popup and hands the item to [onItemClick].
 */
class ListPopup<T> @JvmOverloads constructor(
    context: Context,
    anchor: View,
    private val items: ListPopupItems<T>,
    private val selected: T?,
    private val onItemClick: (T) -> Unit,
    width: Int = 0,
    horizontalOffset: Int = 0,
    verticalOffset: Int = 0
) {
    private val window = ListPopupWindow(context).apply {
        anchorView = anchor
        // A zero or negative width leaves the window's default width in place.
        if (width > 0) this.width = width
        this.horizontalOffset = horizontalOffset
        this.verticalOffset = verticalOffset
        // A modal ListPopupWindow receives all touch and key input, and a touch outside its
        // content dismisses it.
        isModal = true
        // The root view of android.R.layout.simple_list_item_checked is a CheckedTextView, which
        // is why the cast to TextView in getView holds. The adapter's toString text is then
        // replaced by the mapped title.
        setAdapter(object : ArrayAdapter<T>(context, android.R.layout.simple_list_item_checked, items.items) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
                (super.getView(position, convertView, parent) as TextView).apply {
                    // The title, icon and checked state are set on every bind because convertView
                    // may be a recycled row that still shows another item. Selection is compared
                    // with equals, so a null [selected] checks no row unless an item is itself
                    // null.
                    val item = items.items[position]
                    setText(items.titleMapper(item))
                    setCompoundDrawablesRelativeWithIntrinsicBounds(items.iconMapper(item), 0, 0, 0)
                    (this as? android.widget.CheckedTextView)?.isChecked = item == selected
                }
        })
        // The popup is dismissed first, then the item at the clicked position is handed on. The
        // position indexes the same list the adapter draws from.
        setOnItemClickListener { _, _, position, _ ->
            dismiss()
            onItemClick(items.items[position])
        }
    }

    @JvmField
    val presenter = Presenter()

    /** Shows the popup. */
    inner class Presenter {
        // The window is private, so this inner class is the only way to show it. Once shown, it
        // closes only on an item click or a touch outside.
        fun show() = window.show()
    }
}
