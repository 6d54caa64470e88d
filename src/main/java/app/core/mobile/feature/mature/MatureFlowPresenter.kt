/*
 * Defines the presenter for the mature dialog's enable action.
 */
package app.core.mobile.feature.mature

import lib.app.base.mvp.Presenter

/** Lets the user turn mature content on from the mature dialog. */
interface MatureFlowPresenter : Presenter {
    fun onEnableMatureContentClick()
}
