/*
 * Decides which labels a LabelView shows for one LabelUiModel. Each bind clears the view and the
 * counter. It then tries the content type, mature, dub and maturity rating labels in that order,
 * each gated by a constructor flag. addedLabelCount records how many labels were added so far, and
 * that count decides separators and final visibility.
 */
package com.pelmeren.crunchyroll.ui.labels

import lib.app.base.mvp.BasePresenter

internal class LabelPresenterImpl(
    view: LabelView,
    private val useShortLabel: Boolean,
    private val shouldAddMatureLabel: Boolean,
    private val shouldAddMaturityRatingLabel: Boolean,
    private val shouldAddTypeOfContentLabel: Boolean,
    private val shouldAddVideoRelatedLabels: Boolean,
    private val useSeriesOverEpisode: Boolean,
    private val textStyleRes: Int
) : BasePresenter<LabelView>(view), LabelPresenter {

    /**
     * Set by bind before setupView runs. The private helpers read it, so none of them may run
     * before the first bind.
     */
    private lateinit var uiModel: LabelUiModel
    private var addedLabelCount = 0

    private fun addDubLabel() {
        if (useShortLabel) {
            view.addDubLabel()
        } else {
            view.addDubbedLabel()
        }
    }

    private fun addDubLabelWithSeparator() {
        if (useShortLabel) {
            view.addDubLabelWithSeparator()
        } else {
            view.addDubbedLabelWithSeparator()
        }
    }

    private fun addEpisodeOrSeriesLabel() {
        if (useSeriesOverEpisode) {
            view.addSeriesLabel()
        } else {
            view.addEpisodeLabel()
        }
        increaseLabelsCount()
    }

    private fun addMatureLabel() {
        // Either flag adds the label, and it always uses the separator variant, even when it is
        // the first label.
        if (uiModel.isMatureBlocked || uiModel.isMature) {
            view.addMatureLabelWithSeparator()
            increaseLabelsCount()
        }
    }

    private fun addMaturityRatingLabel() {
        if (uiModel.maturityRating != MaturityRatingType.UNDEFINED) {
            view.addMaturityRatingLabel(uiModel.maturityRating)
            // The view puts this label at index 0, so a separator is needed only if other labels
            // follow it. With a type label and a dub label already added, the count is 2 and the
            // separator shows. With none added, the separator is hidden and an end margin is added
            // instead.
            if (addedLabelCount > 0) {
                view.showMaturityRatingSeparator()
            } else {
                view.hideMaturityRatingSeparator()
                view.addMaturityRatingMargin()
            }
            increaseLabelsCount()
        }
    }

    private fun addTypeOfContentLabel() {
        // Content types other than episode, series and movie add nothing and leave the count
        // unchanged.
        when (uiModel.labelContentType) {
            LabelContentType.EPISODE -> addEpisodeOrSeriesLabel()
            LabelContentType.SERIES -> {
                view.addSeriesLabel()
                increaseLabelsCount()
            }
            LabelContentType.MOVIE -> {
                view.addMovieLabel()
                increaseLabelsCount()
            }
            else -> { /* don't add tags */
            }
        }
    }

    private fun addVideoRelatedLabels() {
        if (uiModel.isDubbed) {
            // A dub label that follows a type or mature label uses the separator variant; on its
            // own it is plain.
            if (addedLabelCount > 0) {
                addDubLabelWithSeparator()
            } else {
                addDubLabel()
            }
            increaseLabelsCount()
        }
    }

    private fun handleVisibility() {
        if (addedLabelCount == 0) {
            view.hideLayout()
        } else {
            view.showLayout()
        }
    }

    private fun increaseLabelsCount() {
        addedLabelCount++
    }

    private fun resetLabelsCount() {
        addedLabelCount = 0
    }

    private fun setupView() {
        view.resetView()
        resetLabelsCount()

        // Maturity rating runs last so its separator check sees all other labels. Style and
        // visibility follow once the children exist.
        tryToAddTypeOfContentLabel()
        tryToAddMatureLabel()
        tryToAddVideoRelatedLabels()
        tryToAddMaturityLabel()

        view.setTextStyle(textStyleRes)
        handleVisibility()
    }

    private fun tryToAddMatureLabel() {
        if (shouldAddMatureLabel) {
            addMatureLabel()
        }
    }

    private fun tryToAddMaturityLabel() {
        if (shouldAddMaturityRatingLabel) {
            addMaturityRatingLabel()
        }
    }

    private fun tryToAddTypeOfContentLabel() {
        if (shouldAddTypeOfContentLabel) {
            addTypeOfContentLabel()
        }
    }

    private fun tryToAddVideoRelatedLabels() {
        if (shouldAddVideoRelatedLabels) {
            addVideoRelatedLabels()
        }
    }

    override fun bind(uiModel: LabelUiModel) {
        this.uiModel = uiModel
        setupView()
    }
}
