package app.core.main.presentation.watchpage.downloading

import com.google.gson.annotations.SerializedName

/** The app config "watch_page_downloading": whether the watch page's assets list offers downloads. */
data class WatchPageDownloadingConfig(@SerializedName("enabled") val isEnabled: Boolean)
