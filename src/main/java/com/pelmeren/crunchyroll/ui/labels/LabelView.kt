/*
 * Lists the callbacks a LabelPresenter uses to build a label row: adding each label kind,
 * restyling, clearing, toggling the maturity rating separator and margin, and showing or hiding
 * the row.
 */
package com.pelmeren.crunchyroll.ui.labels

import views.BaseView

interface LabelView : BaseView {
    fun addDubLabel()
    fun addDubbedLabel()
    fun addDubbedLabelWithSeparator()
    fun addDubLabelWithSeparator()
    fun addEpisodeLabel()
    fun addMatureLabelWithSeparator()
    fun addMaturityRatingLabel(maturityRating: MaturityRatingType)
    fun addMaturityRatingMargin()
    fun addMovieLabel()
    fun addSeriesLabel()
    fun hideLayout()
    fun hideMaturityRatingSeparator()
    fun resetView()
    fun setTextStyle(textStyleRes: Int)
    fun showLayout()
    fun showMaturityRatingSeparator()
}
