/*
 * Colours one substring of a string for display.
 */
package app.shared.common.utils

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorInt

/** This text with the first occurrence of [substring] in [color]; unchanged when it has none. */
fun String.highlight(substring: String, @ColorInt color: Int): CharSequence {
    val start = indexOf(substring)
    // The empty check is needed because indexOf("") is 0. Matching is case-sensitive and colours
    // the first hit only: "abab" with "b" colours 1 to 2.
    if (start < 0 || substring.isEmpty()) return this
    return SpannableString(this).apply {
        setSpan(ForegroundColorSpan(color), start, start + substring.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
