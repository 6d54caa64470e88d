/*
 * FrameLayout that fills its parent and inflates an error body, taken from a constructor argument
 * or from the ErrorOverlay attribute, then sets optional error and retry texts. Clicking the retry
 * text disables the overlay and calls every retry listener with the overlay as the view argument.
 * Listeners come from the primary constructor or are added later through retryListeners.
 */
package com.pelmeren.feature.erroroverlay

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.elbenia.crunchyroie.R

/**
 * Error overlay view with an optional retry action.
 */
class ErrorOverlayLayout
constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int = 0,
        var errorLayoutResourceId: Int? = null,
        errorTextResId: Int = 0,
        retryTextResId: Int = 0,
        vararg _onRetry: (View) -> Unit
) : FrameLayout(context, attrs, defStyleAttr) {

    val retryListeners: MutableList<(View) -> Unit> = _onRetry.toMutableList()

    // The XML constructor passes no layout id, so the errorLayout attribute must be set in XML or
    // construction throws.
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0, null, 0, 0)

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ErrorOverlay, 0, 0)

        // Index 0 of the ErrorOverlay styleable holds the layout to inflate
        val bodyLayoutRes = errorLayoutResourceId ?: if (typedArray.hasValue(R.styleable.ErrorOverlay_errorLayout)) {
            typedArray.getResourceId(R.styleable.ErrorOverlay_errorLayout, 0)
        } else {
            // Thrown when neither the constructor argument nor the attribute supplies a layout.
            throw IllegalArgumentException("Attribute not defined in set.")
        }

        layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        )
        inflate(context, bodyLayoutRes, this)
        // The typed array is recycled only after the layout id has been read from it.
        typedArray.recycle()
        // A zero resource id keeps whatever text the inflated layout already has. A missing
        // TextView is skipped through the safe call.
        if (errorTextResId != 0) {
            findViewById<TextView>(R.id.error_text)?.setText(errorTextResId)
        }
        findViewById<TextView>(R.id.retry_text)?.apply {
            if (retryTextResId != 0) {
                setText(retryTextResId)
            }

            setOnClickListener {
                // The overlay stays disabled after a retry until some caller enables it again.
                this@ErrorOverlayLayout.isEnabled = false
                retryListeners.forEach { it(this@ErrorOverlayLayout) }
            }
        }
    }
}
