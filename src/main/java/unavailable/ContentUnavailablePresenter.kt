/*
 * Declares the content-unavailable screen's view and presenter; the implementation only holds the
 * view and adds no behaviour.
 */
package unavailable

import lib.app.base.mvp.Presenter

/** The content-unavailable screen. */
interface ContentUnavailableView

interface ContentUnavailablePresenter : Presenter

class ContentUnavailablePresenterImpl(private val view: ContentUnavailableView) : ContentUnavailablePresenter
