/*
 * The interactor exposes the sort label and the filters flag as one LiveData state, so a header
 * reads both together.
 */
package app.common.ui.presentation.sortandfilters

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData

/** The list's current sort (its name) and whether any filter is on. */
data class SortAndFiltersState(@StringRes val sortTextResId: Int, val areFiltersActive: Boolean)

/** Holds a list's sort and filters. */
interface SortAndFiltersInteractor {
    val state: LiveData<SortAndFiltersState>
}
