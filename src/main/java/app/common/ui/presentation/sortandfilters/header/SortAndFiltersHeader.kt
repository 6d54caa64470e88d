/*
 * Binds a header view to an interactor's LiveData: each new state sets the sort label and turns
 * the filter highlight on or off.
 */
package app.common.ui.presentation.sortandfilters.header

import androidx.annotation.StringRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.common.ui.presentation.sortandfilters.SortAndFiltersInteractor
import lib.app.base.mvp.BasePresenter
import lib.app.base.mvp.Presenter

/** The header above a sorted and filtered list; [lifecycle] is its screen's. */
interface SortAndFiltersHeader {
    val lifecycle: Lifecycle
    fun setCurrentSort(@StringRes sortTextResId: Int)
    fun highlightFilterButton()
    fun resetFilterButton()
}

/** Drives the sort and filters header. */
interface SortAndFiltersPresenter : Presenter

/** Shows the interactor's current sort and highlights the filter button while filters are on, for as long as the screen lives. */
class SortAndFiltersHeaderPresenter(
    view: SortAndFiltersHeader,
    private val interactor: SortAndFiltersInteractor
) : BasePresenter<SortAndFiltersHeader>(view), SortAndFiltersPresenter {
    /**
     * The owner hands out the view's lifecycle, so updates arrive only while the screen is started
     * and stop when it is destroyed. Each onCreate call adds one more observer.
     */
    override fun onCreate() = interactor.state.observe(LifecycleOwner { view.lifecycle }) { state ->
        view.setCurrentSort(state.sortTextResId)
        if (state.areFiltersActive) view.highlightFilterButton() else view.resetFilterButton()
    }
}
