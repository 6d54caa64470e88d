/*
 * Shows the current sort label with filter and sort buttons, inflating its own layout. As a
 * SortAndFiltersHeader, it lets the SortAndFiltersHeaderPresenter created in attachInteractor tint
 * the filter button and change the sort label. Clicks skip the presenter: callers pass callbacks
 * through setOnFilterClick and setOnSortClick.
 */
package com.pelmeren.crunchyroll.presentation.sortandfilters.header

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewTreeLifecycleOwner
import app.common.ui.presentation.sortandfilters.SortAndFiltersInteractor
import app.common.ui.presentation.sortandfilters.header.SortAndFiltersHeader
import app.common.ui.presentation.sortandfilters.header.SortAndFiltersHeaderPresenter
import app.common.ui.presentation.sortandfilters.header.SortAndFiltersPresenter
import shared.main.core.views.bindView
import app.common.ui.extensions.getColorCompat
import com.pelmeren.crunchyroll.mvp.lifecycle.LifecycleBinder.bind as build
import com.elbenia.crunchyroie.R

class SortAndFiltersHeaderLayout(
    context: Context, attributeSet: AttributeSet?
) : FrameLayout(context, attributeSet, 0), SortAndFiltersHeader {

    /**
     * Looked up from the view tree on every read; the !! throws if neither this view nor an
     * ancestor has a LifecycleOwner registered.
     */
    override val lifecycle: Lifecycle
        get() = ViewTreeLifecycleOwner.get(this)!!.lifecycle

    private val currentSortText: TextView by bindView(R.id.sort_and_filter_header_current_sort_text)
    private val filterButton: ImageView by bindView(R.id.sort_and_filters_header_filter_button)
    private val sortButton: ImageView by bindView(R.id.sort_and_filters_header_sort_button)

    private lateinit var presenter: SortAndFiltersPresenter

    init {
        // Attaches the layout's children to this frame, so the bound child views exist once
        // construction finishes.
        inflate(context, R.layout.layout_sort_and_filters_header, this)
    }

    fun hideSortButton() {
        sortButton.visibility = View.GONE
    }

    fun attachInteractor(interactor: SortAndFiltersInteractor) {
        // Each call builds a fresh presenter around the interactor and passes it, with this view,
        // to the lifecycle binder.
        presenter = SortAndFiltersHeaderPresenter(this, interactor).also { build(it, this) }
    }

    override fun highlightFilterButton() {
        filterButton.imageTintList = ColorStateList.valueOf(context.getColorCompat(R.color.cr_teal))
    }

    override fun resetFilterButton() {
        // Undoes highlightFilterButton by switching the tint from teal back to white.
        filterButton.imageTintList = ColorStateList.valueOf(context.getColorCompat(R.color.color_white))
    }

    override fun setCurrentSort(sortTextResId: Int) {
        currentSortText.setText(sortTextResId)
    }

    fun setOnFilterClick(onClick: () -> Unit) {
        filterButton.setOnClickListener { onClick() }
    }

    fun setOnSortClick(onClick: () -> Unit) {
        sortButton.setOnClickListener { onClick() }
    }
}
