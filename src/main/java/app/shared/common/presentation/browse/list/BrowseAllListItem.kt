package app.shared.common.presentation.browse.list

/** A row of the browse-all list. */
sealed class BrowseAllListItem {
    /** An item with its series' title and its own. */
    data class BrowseAllItem(val seriesTitle: String, val title: String) : BrowseAllListItem()
}
