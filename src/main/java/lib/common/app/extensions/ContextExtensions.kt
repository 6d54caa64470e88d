/*
 * Context helpers giving pixel sizes: the screen padding dimension and the display's current
 * width.
 */
package lib.common.app.extensions

import android.content.Context
import com.elbenia.crunchyroie.R

/** The padding that keeps the app's content off the screen's edges. */
fun Context.getHorizontalPadding(): Int = resources.getDimensionPixelSize(R.dimen.screen_padding)

fun Context.getScreenWidth(): Int = resources.displayMetrics.widthPixels
