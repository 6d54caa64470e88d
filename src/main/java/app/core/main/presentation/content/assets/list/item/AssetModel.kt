package app.core.main.presentation.content.assets.list.item

import lib.common.app.presentation.content.assets.list.item.PlayableAssetStatus

/** What an item of the assets list shows: its asset, its status (null for none) and whether it offers a download. */
data class AssetModel(
    val item: AssetListItem,
    val status: PlayableAssetStatus?,
    val isDownloadable: Boolean
)
