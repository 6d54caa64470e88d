/*
 * Leaves the text unchanged when the attribute is missing, since getResourceId then returns the
 * default 0.
 */
package core.modules.ui

import android.content.res.TypedArray
import android.widget.TextView

/** Gives this text the text appearance that [attributes] holds at [index], if it holds one. */
fun TextView.applyStyle(attributes: TypedArray, index: Int) {
    val style = attributes.getResourceId(index, 0)
    if (style != 0) setTextAppearance(style)
}
