/*
 * Replays the frame's current root window insets to each child as it is added. When the frame has
 * no root insets, such as before it is attached, the child gets none. Removals do nothing.
 */
package app.client.common.presentation.insets

import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat

/** Gives each child added to [frame] the window insets the frame has, so a late child is laid out like the first ones. */
class HierarchyChangeListener(private val frame: ViewGroup) : ViewGroup.OnHierarchyChangeListener {
    override fun onChildViewAdded(parent: View, child: View) {
        ViewCompat.getRootWindowInsets(frame)?.let { ViewCompat.dispatchApplyWindowInsets(child, it) }
    }

    override fun onChildViewRemoved(parent: View, child: View) = Unit
}
