/*
 * Builds a row of small labels, such as content type, mature, dubbed and maturity rating, as
 * children of a LinearLayout. The constructor reads boolean XML attributes and a text appearance,
 * then hands them to a LabelPresenter. bind forwards a LabelUiModel, and the presenter calls back
 * the LabelView methods here to clear, inflate and style children and to set visibility. Every add
 * method appends a newly inflated layout, except the maturity rating label, which goes to index 0.
 */
package com.pelmeren.crunchyroll.ui.labels

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.view.children
import com.elbenia.crunchyroie.R
import com.pelmeren.crunchyroll.extensions.setMargins

/**
 * Dynamic labels container
 */
class LabelLayout : LinearLayout, LabelView {

    /**
     * Assigned in the three-argument constructor, which both shorter constructors delegate to, so
     * it is set before bind can run.
     */
    private lateinit var presenter: LabelPresenter

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * Flags default to false and the style to CardTagsLabel.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val layoutAttributes = context.obtainStyledAttributes(attrs, R.styleable.LabelStyleables, DEFAULT, DEFAULT)
        // The flags are read once here, and the presenter keeps them for every later bind.
        presenter = LabelPresenter.create(
            view = this,
            useShortLabel = layoutAttributes.getBoolean(R.styleable.LabelStyleables_labelUseShortDub, DEFAULT_SHORT_DUB),
            shouldAddMatureLabel = layoutAttributes.getBoolean(R.styleable.LabelStyleables_labelAddMature, DEFAULT_IS_MATURE),
            shouldAddMaturityRatingLabel = layoutAttributes.getBoolean(R.styleable.LabelStyleables_labelAddMaturityRating, DEFAULT_ADD_MATURITY_RATING),
            shouldAddTypeOfContentLabel = layoutAttributes.getBoolean(R.styleable.LabelStyleables_labelAddTypeOfContent, DEFAULT_ADD_TYPE_OF_CONTENT_LABEL),
            shouldAddVideoRelatedLabels = layoutAttributes.getBoolean(R.styleable.LabelStyleables_labelAddVideoLabels, DEFAULT_ADD_VIDEO_RELATED_LABELS),
            useSeriesOverEpisode = layoutAttributes.getBoolean(R.styleable.LabelStyleables_labelUseSeriesOverEpisode, DEFAULT_USE_SERIES_OVER_EPISODE),
            textStyleRes = layoutAttributes.getResourceId(R.styleable.LabelStyleables_labelTextAppearance, DEFAULT_TEXT_STYLE_RES)
        )
        layoutAttributes.recycle()
        // The layout editor never calls bind, so fixed sample labels are added for the preview.
        if (isInEditMode) {
            addSeriesLabel()
            addMatureLabelWithSeparator()
            addDubbedLabelWithSeparator()
        }
        gravity = Gravity.CENTER_VERTICAL
    }

    /**
     * Passing this as the parent attaches the inflated view as the last child.
     */
    private fun addLabel(@LayoutRes labelLayout: Int) {
        inflate(context, labelLayout, this)
    }

    private fun addLabelWithSeparator(@LayoutRes labelLayout: Int) {
        // Inflated without a parent so it can be adjusted before addView. Only a TextView root
        // gets the diamond drawable at its start; other roots are added as they are.
        val labelView = inflate(context, labelLayout, null)
        (labelView as? TextView)?.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.selector_diamond, 0, 0, 0)
        addView(labelView)
    }

    override fun addDubLabel() {
        addLabel(R.layout.label_dub_layout)
    }

    override fun addDubbedLabel() {
        addLabel(R.layout.label_dubbed_layout)
    }

    override fun addDubbedLabelWithSeparator() {
        addLabelWithSeparator(R.layout.label_dubbed_layout)
    }

    override fun addDubLabelWithSeparator() {
        addLabelWithSeparator(R.layout.label_dub_layout)
    }

    override fun addEpisodeLabel() {
        addLabel(R.layout.label_episode_layout)
    }

    override fun addMatureLabelWithSeparator() {
        addLabelWithSeparator(R.layout.label_mature_layout)
    }

    override fun addMaturityRatingLabel(maturityRating: MaturityRatingType) {
        val labelView = inflate(context, R.layout.label_maturity_rating_layout, null)
        val maturityRatingImageView = labelView.findViewById<ImageView>(R.id.maturity_rating_label)
        maturityRatingImageView.setImageResource(maturityRating.ratingIcon)
        // Uses the rating type's own description resource when it has one, and otherwise formats
        // desc_maturity_rating with the rating text.
        maturityRatingImageView.contentDescription = maturityRating.contentDescriptionTextRes?.let {
            maturityRatingImageView.context.getString(it)
        } ?: maturityRatingImageView.context.getString(R.string.desc_maturity_rating, maturityRating.ratingText)
        addView(labelView, 0) // Always first
    }

    override fun addMaturityRatingMargin() {
        // Expects addMaturityRatingLabel to have run first, since maturity_rating_layout is found
        // only among children already added.
        findViewById<View>(R.id.maturity_rating_layout).setMargins(
            end = resources.getDimensionPixelSize(R.dimen.maturity_rating_layout_margin_end)
        )
    }

    override fun addMovieLabel() {
        addLabel(R.layout.label_movie_layout)
    }

    override fun addSeriesLabel() {
        addLabel(R.layout.label_series_layout)
    }

    fun bind(uiModel: LabelUiModel) {
        presenter.bind(uiModel)
    }

    override fun hideLayout() {
        visibility = View.GONE
    }

    override fun hideMaturityRatingSeparator() {
        // The same precondition as the margin applies: the divider exists only after a maturity
        // rating label was inflated.
        val separator = findViewById<View>(R.id.maturity_rating_divider)
        separator.visibility = View.GONE
    }

    override fun resetView() {
        // Lets each bind start from an empty row.
        removeAllViews()
    }

    override fun setTextStyle(textStyleRes: Int) {
        // Reaches only direct children that are TextViews, so views nested inside an inflated
        // label are not restyled.
        this.children.filterIsInstance<TextView>().forEach {
            it.setTextAppearance(textStyleRes)
        }
    }

    override fun showLayout() {
        visibility = View.VISIBLE
    }

    override fun showMaturityRatingSeparator() {
        val separator = findViewById<View>(R.id.maturity_rating_divider)
        separator.visibility = View.VISIBLE
    }

    companion object {
        private const val DEFAULT = 0
        private const val DEFAULT_SHORT_DUB = false
        private const val DEFAULT_IS_MATURE = false
        private const val DEFAULT_ADD_MATURITY_RATING = false
        private const val DEFAULT_ADD_TYPE_OF_CONTENT_LABEL = false
        private const val DEFAULT_ADD_VIDEO_RELATED_LABELS = false
        private const val DEFAULT_USE_SERIES_OVER_EPISODE = false
        private const val DEFAULT_TEXT_STYLE_RES = R.style.CardTagsLabel
    }
}
