package app.core.main.presentation.content.assets.list.item

import com.pelmeren.crunchyroll.model.PlayableAsset

/** An asset of the assets list, as a click on its item reports it. */
data class AssetListItem(val asset: PlayableAsset)
