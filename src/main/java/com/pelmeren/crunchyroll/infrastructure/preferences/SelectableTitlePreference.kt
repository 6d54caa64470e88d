/*
 * A preference row that can show its title as selected and shows a line of value text under an
 * extra view id. valueText and selected are pushed to the views only inside onBindViewHolder, so
 * changing them later shows nothing until the row is bound again.
 */
package com.pelmeren.crunchyroll.infrastructure.preferences

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.content.res.TypedArrayUtils
import androidx.preference.PreferenceViewHolder
import com.elbenia.crunchyroie.R
import com.pelmeren.localization.preference.TranslatablePreference

@SuppressLint("RestrictedApi")
class SelectableTitlePreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int =
        TypedArrayUtils.getAttr(
            context,
            R.attr.preferenceStyle,
            android.R.attr.preferenceStyle
        ),
    defStyleRes: Int = 0
) : TranslatablePreference(context, attrs, defStyleAttr, defStyleRes) {

    var valueText: CharSequence = ""
    var selected = false

    var titleView: TextView? = null
    var valueTextView: TextView? = null

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // Both views are looked up again from each holder passed in, so the fields point at the
        // row bound last. A layout without value_text_view leaves valueTextView null, and the
        // value text is then skipped.
        titleView = holder.findViewById(android.R.id.title) as TextView?
        valueTextView = holder.findViewById(R.id.value_text_view) as TextView?
        titleView?.isSelected = selected
        valueTextView?.text = valueText
    }
}
