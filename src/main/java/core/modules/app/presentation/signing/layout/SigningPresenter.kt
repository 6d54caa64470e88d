/*
 * The contracts between the sign-in and sign-up block, its click actions and its presenter.
 */
package core.modules.app.presentation.signing.layout

import lib.app.base.mvp.Presenter

/** The sign-in and sign-up block. */
interface SigningView {
    fun onSignInClick()
    fun onSignUpClick()
}

/** The presenter that the block's host gives it. */
interface SigningPresenter : Presenter
