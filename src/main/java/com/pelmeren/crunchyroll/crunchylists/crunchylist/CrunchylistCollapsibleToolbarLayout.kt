/*
 * A collapsing toolbar layout that inflates its toolbar binding into itself. attachToolbar sets up
 * the parent AppBarLayout with a drag behavior and an offset listener tied to the toolbar. The
 * layout must sit directly in an AppBarLayout inside a CoordinatorLayout, and scrollableMasterView
 * must be set before the app bar is dragged.
 */
package com.pelmeren.crunchyroll.crunchylists.crunchylist

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.elbenia.crunchyroie.databinding.LayoutFakeCrunchylistToolbarBinding
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import toolbar.ToolbarOffsetChangedListener
import viewutils.AppBarDragCallback

class CrunchylistCollapsibleToolbarLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) :
    CollapsingToolbarLayout(context, attrs, 0) {

    private val binding = LayoutFakeCrunchylistToolbarBinding
        .inflate(LayoutInflater.from(context), this, true)

    /**
     * The drag callback reads this, so reading it before it is set throws.
     */
    lateinit var scrollableMasterView: View

    companion object {
        @JvmStatic
        fun attachToolbar(collapsingToolbarLayout: CrunchylistCollapsibleToolbarLayout, toolbar: Toolbar) {
            collapsingToolbarLayout.setUpAppBar(toolbar)
        }
    }


    /**
     * The cast fails unless the parent is an AppBarLayout.
     */
    private val appBar: AppBarLayout
        get() = parent as AppBarLayout

    private fun setUpAppBar(toolbar: Toolbar) {
        (appBar.layoutParams as CoordinatorLayout.LayoutParams).run {
            // Reuses the current Behavior if there is one, or else makes a new one, so the
            // callback goes onto the behavior that is actually installed.
            val dragBehavior = behavior as? AppBarLayout.Behavior ?: AppBarLayout.Behavior()
            // The app bar can only be dragged while the scrollable view allows nested scrolling
            dragBehavior.setDragCallback(AppBarDragCallback { scrollableMasterView.isNestedScrollingEnabled })
            behavior = dragBehavior
            appBar.addOnOffsetChangedListener(ToolbarOffsetChangedListener(toolbar, this@CrunchylistCollapsibleToolbarLayout))
        }
    }

    fun collapseAppBar() {
        // The false second argument collapses the bar at once, with no animation.
        appBar.setExpanded(false, false)
    }

    fun expandAppBar() {
        appBar.setExpanded(true, false)
    }
}
