/*
 * A tier tab is a plain text view with the tab's title, centred; its text is set once, at
 * construction.
 */
package app.main.core.presentation.subscription.multitier.tabs.item

import android.content.Context
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import app.main.core.presentation.subscription.multitier.tabs.CrPlusTierTab

class CrPlusTierTabItemView(context: Context, tab: CrPlusTierTab) : AppCompatTextView(context) {
    init {
        text = tab.title
        gravity = Gravity.CENTER
    }
}
