/*
 * Gives dialog code access to a screen's support fragment manager.
 */
package app.core.mobile.common.dialog.host

import androidx.fragment.app.FragmentManager

/** A screen whose fragment manager holds the dialogs it shows. */
interface DialogOwner {
    fun getSupportFragmentManager(): FragmentManager
}
