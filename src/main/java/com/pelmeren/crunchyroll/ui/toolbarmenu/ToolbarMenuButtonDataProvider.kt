/*
 * Screens observe this LiveData to get the button each time it is published.
 */
package com.pelmeren.crunchyroll.ui.toolbarmenu

import androidx.lifecycle.LiveData

/** Publishes the toolbar's settings button once it is laid out. */
interface ToolbarMenuButtonDataProvider {
    fun getMenuButtonLiveData(): LiveData<MenuButtonData>
}
