/*
 * A text view that hides itself as soon as it is created; nothing in this class makes it visible
 * again.
 */
package com.pelmeren.crunchyroll.presentation.settings.legalinfo

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

class VelocityVersionTextLayout(
    context: Context,
    attrs: AttributeSet?
) : AppCompatTextView(context, attrs, 0) {

    init {
        visibility = View.GONE
    }
}
