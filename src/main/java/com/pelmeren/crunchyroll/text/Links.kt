/*
 * Builds clickable text links. LinkSpan turns a click into a callback carrying its text and sets
 * whether the link is underlined. setTextWithLinks installs the movement method, without which
 * spans in a text view receive no taps.
 */
package com.pelmeren.crunchyroll.text

import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

/** A clickable [linkText]: a click calls [onClick] with the view and the text; underlined or not. */
class LinkSpan(
    val linkText: String,
    onClick: (view: View, linkText: String) -> Unit,
    private val underlined: Boolean
) : ClickableSpan() {
    private val onLinkClick = onClick

    override fun onClick(widget: View) = onLinkClick(widget, linkText)

    override fun updateDrawState(paint: TextPaint) {
        super.updateDrawState(paint)
        // Set after the default styling, so this replaces the underline that ClickableSpan
        // applies.
        paint.isUnderlineText = underlined
    }
}

/** Shows [text] in [textView] with its links clickable. */
fun setTextWithLinks(textView: TextView, text: CharSequence) {
    textView.text = text
    textView.movementMethod = LinkMovementMethod.getInstance()
}
