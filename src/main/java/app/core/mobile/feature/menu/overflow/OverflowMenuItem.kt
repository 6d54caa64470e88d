package app.core.mobile.feature.menu.overflow

import androidx.annotation.StringRes

/** An entry of an overflow menu: its [title] and what choosing it does. */
data class OverflowMenuItem(@StringRes val title: Int, val action: () -> Unit)
