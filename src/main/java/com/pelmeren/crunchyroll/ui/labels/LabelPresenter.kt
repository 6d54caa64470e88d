/*
 * Declares the presenter that fills a label row from a LabelUiModel, plus a factory that returns
 * LabelPresenterImpl. create passes every flag and the text style unchanged to that class, which
 * decides which labels the given LabelView adds.
 */
package com.pelmeren.crunchyroll.ui.labels

import lib.app.base.mvp.Presenter

internal interface LabelPresenter : Presenter {
    fun bind(uiModel: LabelUiModel)

    companion object {
        fun create(
            view: LabelView,
            useShortLabel: Boolean,
            shouldAddMatureLabel: Boolean,
            shouldAddMaturityRatingLabel: Boolean,
            shouldAddTypeOfContentLabel: Boolean,
            shouldAddVideoRelatedLabels: Boolean,
            useSeriesOverEpisode: Boolean,
            textStyleRes: Int
        ): LabelPresenter {
            return LabelPresenterImpl(
                view = view,
                useShortLabel = useShortLabel,
                shouldAddMatureLabel = shouldAddMatureLabel,
                shouldAddMaturityRatingLabel = shouldAddMaturityRatingLabel,
                shouldAddTypeOfContentLabel = shouldAddTypeOfContentLabel,
                shouldAddVideoRelatedLabels = shouldAddVideoRelatedLabels,
                useSeriesOverEpisode = useSeriesOverEpisode,
                textStyleRes = textStyleRes
            )
        }
    }
}
