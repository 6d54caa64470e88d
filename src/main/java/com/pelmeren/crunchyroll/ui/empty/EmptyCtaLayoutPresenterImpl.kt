/*
 * Fills an empty-state call-to-action view from a UI model, choosing between an Amazon-device
 * layout and a standard one. onBind and onInit both route to updateView, so either call redraws
 * the view from the model in the same way.
 */
package com.pelmeren.crunchyroll.ui.empty

import lib.app.base.mvp.BasePresenter

class EmptyCtaLayoutPresenterImpl(view: EmptyCtaView,
                                  private val isAmazonDevice: Boolean,
                                  private val isUserLoggedIn: () -> Boolean)
    : BasePresenter<EmptyCtaView>(view), EmptyCtaLayoutPresenter {

    override fun onBind(emptyCtaViewUiModel: EmptyCtaViewUiModel) {
        updateView(emptyCtaViewUiModel)
    }

    override fun onInit(emptyCtaViewUiModel: EmptyCtaViewUiModel) {
        updateView(emptyCtaViewUiModel)
    }

    private fun updateView(emptyCtaViewUiModel: EmptyCtaViewUiModel) {
        // The Amazon path uses its own button text and toggles the create-account container by
        // login state. The alternative text is left untouched on this path.
        if (isAmazonDevice) {
            view.setPrimaryButtonText(emptyCtaViewUiModel.primaryButtonAmazonRes)
            if (isUserLoggedIn()) {
                view.hideAmazonCreateAccountContainer()
            } else {
                view.showAmazonCreateAccountContainer()
            }
        } else {
            view.setPrimaryButtonText(emptyCtaViewUiModel.primaryButtonRes)
            // A resource id of 0 means there is no alternative text, because Android never assigns
            // 0 as a resource id. For example, 0 hides the text, while any other id shows it with
            // its link text.
            if (emptyCtaViewUiModel.alternativeTextStringRes != 0) {
                view.showAndSetAlternativeText(emptyCtaViewUiModel.alternativeTextStringRes,
                    emptyCtaViewUiModel.alternativeLinkTextStringRes)
            } else {
                view.hideAlternativeText()
            }
        }
    }
}
