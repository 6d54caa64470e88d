package app.core.mobile.feature.watchpage.summary

/** What the watch page's summary shows of the asset it plays: its show's title, its own title and description. */
data class WatchPageSummary(
    val showTitle: String,
    val assetTitle: String,
    val description: String
)
