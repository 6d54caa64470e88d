/*
 * Implements the overlay presenter: bind asks the availability provider for a status string, and
 * each of three known statuses maps to a UI model that sets the view's title, icon, description
 * and action button before showing it. Any other status hides the layer. The asset and status are
 * kept for onActionClick, which reports both to analytics and starts the subscription flow only
 * for premium.
 */
package com.pelmeren.crunchyroll.cast.stateoverlay

import com.pelmeren.crunchyroll.model.PlayableAsset
import common.app.analytics.click.ClickedView
import shared.main.core.availability.ContentAvailabilityProvider
import lib.app.base.mvp.BasePresenter

class CastContentStatePresenterImpl(
    view: CastContentStateView,
    val analytics: CastContentStateAnalytics,
    val contentAvailabilityProvider: ContentAvailabilityProvider
) : BasePresenter<CastContentStateView>(view), CastContentStatePresenter {

    /**
     * Both this and status are set only in bind; onActionClick before bind throws on reading them.
     */
    private lateinit var asset: PlayableAsset
    private lateinit var status: String

    override fun bind(asset: PlayableAsset) {
        this.asset = asset
        status = contentAvailabilityProvider.availabilityOf(asset)

        when (status) {
            "premium" ->
                view.bindCastContentDetails(CastContentStateUiModel.Premium)
            "comingSoon" ->
                view.bindCastContentDetails(CastContentStateUiModel.ComingSoon)
            "unavailable" ->
                view.bindCastContentDetails(CastContentStateUiModel.Unavailable)
            else -> {
                // Hides the whole layer, including any state shown by an earlier bind.
                view.hideView()
            }
        }
    }

    /**
     * The view is shown last, after its title, icon and button are set.
     */
    private fun CastContentStateView.bindCastContentDetails(castUiModel: CastContentStateUiModel) {
        setTitleText(castUiModel.titleText)
        setIconImage(castUiModel.iconImage)
        setIconDescription(castUiModel.iconDescriptionText)
        initActionButton(castUiModel)
        showView()
    }

    private fun CastContentStateView.initActionButton(castContentStateUiModel: CastContentStateUiModel) {
        // A null factory hides the container, so a button added by an earlier bind stays hidden.
        if (castContentStateUiModel.actionButtonFactory != null) {
            createActionButton(castContentStateUiModel.actionButtonFactory)
        } else {
            hideActionButtonContainer()
        }
    }

    override fun onActionClick(clickedView: ClickedView) {
        analytics.onActionClick(clickedView, asset, status)

        // For comingSoon and unavailable the click is only logged.
        if (status == "premium") {
            view.startSubscriptionFlow()
        }
    }
}
