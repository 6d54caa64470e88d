/*
 * Watches global layout changes and lifts or hides one view while the keyboard is up.
 */
package com.pelmeren.crunchyroll.ui

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Keeps [view] clear of the soft keyboard: while the keyboard covers part of the window, the view
 * is hidden ([hideWhileKeyboardShown]) or lifted above it; it comes back when the keyboard goes.
 */
class KeyboardAwareLayoutListener(
    private val view: View?,
    private val hideWhileKeyboardShown: Boolean
) : ViewTreeObserver.OnGlobalLayoutListener {
    private val visibleFrame = Rect()
    private var keyboardShown = false

    override fun onGlobalLayout() {
        // With a null view the listener does nothing.
        val view = view ?: return
        val root = view.rootView
        root.getWindowVisibleDisplayFrame(visibleFrame)
        // The visible frame's bottom rises with the keyboard, so the gap below it is taken as the
        // keyboard's height. In a 2000 px window with the frame bottom at 1200, the height is 800,
        // which is more than 300, so the keyboard counts as shown.
        val keyboardHeight = root.height - visibleFrame.bottom
        val shown = keyboardHeight > root.height * KEYBOARD_MIN_SHARE
        // Only a repeated hidden state is skipped. While the keyboard is shown, each layout
        // reapplies the change, so the lift follows any change in keyboard height.
        if (shown == keyboardShown && !shown) return
        keyboardShown = shown
        if (hideWhileKeyboardShown) {
            view.visibility = if (shown) View.INVISIBLE else View.VISIBLE
        } else {
            view.translationY = if (shown) -keyboardHeight.toFloat() else 0f
        }
    }

    private companion object {
        /** Less than this share of the window hidden is a system bar, not a keyboard. */
        const val KEYBOARD_MIN_SHARE = 0.15f
    }
}
