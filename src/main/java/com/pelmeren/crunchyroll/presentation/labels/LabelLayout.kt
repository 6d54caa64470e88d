/*
 * A LinearLayout that shows the labels and tags for a LabelUiModel. bindUiModel passes the model
 * to a presenter built from XML attributes, and the presenter calls back into the show, hide,
 * clear and style methods here. Each label comes from its own layout. It is either attached
 * directly or, for tag-style entries, added as a separate view with a diamond icon in front. In
 * the layout editor it shows sample labels instead.
 */
package com.pelmeren.crunchyroll.presentation.labels

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import app.client.common.presentation.labels.LabelPresenter
import app.client.common.presentation.labels.LabelPresenterImpl
import app.client.common.presentation.labels.LabelUiModel
import app.client.common.presentation.labels.LabelView
import com.elbenia.crunchyroie.R
import androidx.core.view.children

class LabelLayout(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs, 0), LabelView {

    private val addedLayoutIds = mutableListOf<Int>()

    lateinit var presenter: LabelPresenter

    init {
        // Reads five flags and a text style from the LabelLayout attributes by index. The flags
        // default to false and the style to CardTagsLabel, and the TypedArray is recycled once all
        // are read.
        context.obtainStyledAttributes(attrs, R.styleable.LabelLayout, 0, 0).run {
            presenter = LabelPresenterImpl(
                this@LabelLayout,
                getBoolean(5, false),
                getBoolean(0, false),
                getBoolean(1, false),
                getBoolean(2, false),
                getBoolean(4, false),
                getResourceId(3, R.style.CardTagsLabel)
            )
            recycle()
        }

        // Only the layout editor preview gets these sample labels, and at runtime labels appear
        // only when the presenter asks for them.
        if (isInEditMode) {
            inflateLayout(R.layout.label_series_layout)
            addLabelView(R.layout.label_mature_layout)
            addLabelView(R.layout.label_dubbed_layout)
        }
    }

    override fun hide() {
        visibility = View.GONE
    }

    override fun show() {
        visibility = View.VISIBLE
    }

    override fun showMovieLabel() {
        inflateLayout(R.layout.label_movie_layout)
    }

    override fun showSeriesLabel() {
        inflateLayout(R.layout.label_series_layout)
    }

    override fun showDubbedTag() {
        addLabelView(R.layout.label_dubbed_layout)
    }

    override fun showEpisodeLabel() {
        inflateLayout(R.layout.label_episode_layout)
    }

    override fun showDubbedLabel() {
        inflateLayout(R.layout.label_dubbed_layout)
    }

    override fun showDubLabel() {
        addLabelView(R.layout.label_dub_layout)
    }

    override fun showDubTag() {
        inflateLayout(R.layout.label_dub_layout)
    }

    override fun showMatureLabel() {
        addLabelView(R.layout.label_mature_layout)
    }

    override fun setTextStyle(textStyleRes: Int) {
        // Only direct TextView children are restyled, so text nested inside a label layout whose
        // root is a container keeps its own style.
        children.filterIsInstance<TextView>().forEach {
            it.setTextAppearance(textStyleRes)
        }
    }

    override fun clearLabels() {
        removeAllViews()
    }

    fun bindUiModel(uiModel: LabelUiModel) {
        presenter.bind(uiModel)
    }

    fun inflateLayout(@LayoutRes layoutId: Int) {
        addedLayoutIds.add(layoutId)
        // Passing this as the root attaches the inflated layout straight to this layout without
        // any icon.
        inflate(context, layoutId, this)
    }

    fun addLabelView(@LayoutRes layoutId: Int) {
        addedLayoutIds.add(layoutId)
        // Inflated with no parent so the view can be adjusted before it is added, and only a
        // TextView root gets the diamond start icon.
        val view = inflate(context, layoutId, null)
        val labelView = view as? TextView
        labelView?.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_diamond, 0, 0, 0)
        addView(view)
    }
}
