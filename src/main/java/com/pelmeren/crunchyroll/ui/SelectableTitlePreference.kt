/*
 * Preference row that mirrors two properties, a selected flag on its title and a value string,
 * into its bound views. The setters push changes straight into views cached from the last bind.
 * onBindViewHolder fetches those views again and reapplies both properties, so values set before
 * any bind still appear once the row is bound.
 */
package com.pelmeren.crunchyroll.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.content.res.TypedArrayUtils
import androidx.preference.PreferenceViewHolder
import com.elbenia.crunchyroie.R
import com.pelmeren.localization.preference.TranslatablePreference

@SuppressLint("RestrictedApi")
class SelectableTitlePreference @JvmOverloads constructor(context: Context,
                                attributeSet: AttributeSet? = null,
                                defStyle: Int = TypedArrayUtils.getAttr(context,
                                    R.attr.preferenceStyle,
                                    android.R.attr.preferenceStyle),
                                defStyleRes: Int = 0
) : TranslatablePreference(context, attributeSet, defStyle, defStyleRes) {

    /**
     * Before the first bind only the field is stored, because the null-safe call skips the missing
     * view.
     */
    var isSelected: Boolean = false
        set(value) {
            field = value
            titleTextView?.isSelected = value
        }

    var value: CharSequence = ""
        set(value) {
            field = value
            valueTextView?.text = value
        }

    private var titleTextView: TextView? = null
    private var valueTextView: TextView? = null

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        // Views are cached so the setters can update them without a rebind. If the layout lacks
        // either id, that reference stays null and its setter only stores the value.
        titleTextView = holder.findViewById(android.R.id.title) as TextView?
        valueTextView = holder.findViewById(R.id.value_text_view) as TextView?

        titleTextView?.isSelected = isSelected
        valueTextView?.text = value
    }
}
