/*
 * Gives presenters the Context of the screen they drive, and nothing more.
 */
package app.core.mobile.feature.screen

import android.content.Context

/** A screen, as its presenters see it. */
interface ScreenView {
    fun getContext(): Context
}
