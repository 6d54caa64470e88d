/*
 * Inflates the subscribe-button layout into this frame layout and exposes its text view, so
 * callers set the text and the click handling themselves.
 */
package com.pelmeren.crunchyroll.presentation.multitiersubscription.subscriptionbutton

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import app.main.widgets.databinding.CrPlusSubscriptionButtonBinding

/** A subscribe button; what its text says and what a click does are up to its users. */
open class CrPlusSubscriptionButton @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Inflated with attachToParent set to true, so the layout becomes a child of this view during
     * construction.
     */
    val buttonTextView: TextView =
        CrPlusSubscriptionButtonBinding.inflate(LayoutInflater.from(context), this, true).crPlusSubscriptionButtonText
}
