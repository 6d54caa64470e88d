/*
 * Adapts a plain Kotlin function into a View click listener that ignores the clicked view.
 */
package com.pelmeren.crunchyroll.presentation.content.upnext.popup

import android.view.View

class CloseClickListener(private val action: () -> Unit) : View.OnClickListener {

    override fun onClick(v: View) = action.invoke()
}
