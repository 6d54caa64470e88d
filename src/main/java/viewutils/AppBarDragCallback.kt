/*
 * Defers the drag decision to the lambda, read each time the behavior asks, so it can follow
 * changing screen state.
 */
package viewutils

import com.google.android.material.appbar.AppBarLayout

/** Lets the app bar be dragged only while [canDrag] says so. */
class AppBarDragCallback(private val canDrag: () -> Boolean) : AppBarLayout.Behavior.DragCallback() {
    override fun canDrag(appBarLayout: AppBarLayout) = canDrag()
}
