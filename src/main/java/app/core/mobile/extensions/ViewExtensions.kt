/*
 * Provides a view helper callable from Java.
 */
package app.core.mobile.extensions

import android.view.View

/** View helpers for the screens written in Java. */
object ViewExtensions {
    @JvmStatic
    fun hide(view: View) {
        // GONE also frees the view's layout space.
        view.visibility = View.GONE
    }
}
