/*
 * Presenter contract for an empty-state call-to-action layout, where onBind and onInit both take
 * the same UI model.
 */
package com.pelmeren.crunchyroll.ui.empty

import lib.app.base.mvp.Presenter

interface EmptyCtaLayoutPresenter : Presenter {

    fun onBind(emptyCtaViewUiModel: EmptyCtaViewUiModel)
    fun onInit(emptyCtaViewUiModel: EmptyCtaViewUiModel)

    companion object {
        fun create(view: EmptyCtaView,
                   isAmazonDevice: Boolean,
                   isUserLoggedIn: () -> Boolean
        ): EmptyCtaLayoutPresenter =
            EmptyCtaLayoutPresenterImpl(view, isAmazonDevice, isUserLoggedIn)
    }
}
