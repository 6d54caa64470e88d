/*
 * Widens the seek bar's touch target by installing a TouchDelegate on its parent on each layout
 * pass.
 */
package com.pelmeren.widgets.seekbar

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.TouchDelegate
import android.view.View
import androidx.appcompat.widget.AppCompatSeekBar

/**
 * A seek bar that is easy to grab: touches up to the finger offset above or below it, in its
 * parent, seek too.
 */
class EasySeekSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatSeekBar(context, attrs) {
    private var fingerOffset = 0

    fun setFingerOffset(offset: Float) {
        fingerOffset = offset.toInt()
        requestLayout()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // left, top, right and bottom are in parent coordinates: a bar from 100 to 140 with an
        // offset of 24 gets a touch area from 76 to 164. A parent holds only one delegate, so this
        // replaces any other.
        val touchArea = Rect(left, top - fingerOffset, right, bottom + fingerOffset)
        (parent as? View)?.touchDelegate = TouchDelegate(touchArea, this)
    }
}
