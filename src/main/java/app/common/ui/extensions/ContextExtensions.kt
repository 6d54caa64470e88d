package app.common.ui.extensions

import android.content.Context
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/** The colour [id] in this context's theme. */
fun Context.getColorCompat(@ColorRes id: Int) = ContextCompat.getColor(this, id)
