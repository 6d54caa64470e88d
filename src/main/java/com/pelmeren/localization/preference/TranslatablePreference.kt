package com.pelmeren.localization.preference

import android.content.Context
import android.util.AttributeSet
import androidx.preference.Preference

/** The base of the app's preference rows (a plain androidx Preference). */
open class TranslatablePreference(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
    defStyleRes: Int
) : Preference(context, attrs, defStyleAttr, defStyleRes)
