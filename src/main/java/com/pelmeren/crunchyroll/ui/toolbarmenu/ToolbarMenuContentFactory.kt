/*
 * Any state an implementation holds must itself be serializable, since the whole factory is
 * stored.
 */
package com.pelmeren.crunchyroll.ui.toolbarmenu

import androidx.fragment.app.Fragment
import java.io.Serializable

/** Makes the toolbar menu's content; Serializable, as it travels in the menu screen's intent or the dialog's arguments. */
interface ToolbarMenuContentFactory : Serializable {
    fun createMenuContentFragment(): Fragment
}
