/*
 * Turns text views into analytics clicked-view records that carry their displayed text.
 */
package app.ui.text

import android.widget.TextView
import com.elbenia.core.clicksWith

/** This text view's click for analytics, with its text as what was clicked. */
fun TextView.toClickedView() = this clicksWith textAsString()

fun TextView.textAsString() = text.toString()
