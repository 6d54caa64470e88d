/*
 * A binding for the subscription button layout. inflate always inflates against the parent for its
 * layout params and adds the view itself only when asked, so root is always the inflated view and
 * never the parent.
 */
package app.main.widgets.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elbenia.crunchyroie.R

/** The views of cr_plus_subscription_button. */
class CrPlusSubscriptionButtonBinding private constructor(val root: View) {
    val crPlusSubscriptionButtonText: TextView = root.findViewById(R.id.cr_plus_subscription_button_text)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean) = CrPlusSubscriptionButtonBinding(
            inflater.inflate(R.layout.cr_plus_subscription_button, parent, false).also { if (attachToParent) parent.addView(it) }
        )
    }
}
