/*
 * Window-inset helpers for views: a shared listener that hands insets back to the view's own
 * handling, and a dimension lookup in pixels.
 */
package lib.common.app.ui

import android.view.View
import android.view.WindowInsets
import androidx.annotation.DimenRes

/** Lets a view apply the window insets itself again (after the player's full screen). */
object ViewInsetsListener : View.OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, insets: WindowInsets): WindowInsets = view.onApplyWindowInsets(insets)
}

fun View.getDimenPixelSize(@DimenRes id: Int): Int = resources.getDimensionPixelSize(id)
