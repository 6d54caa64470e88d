package app.core.mobile.feature.menu.download

import java.io.Serializable

/** A screen that offers an asset's download actions in its menus. */
interface DownloadMenuView

/** Why offline access is offered: the asset and whether the user may download it. */
data class OfflineAccessInput(val assetId: String, val isPremiumRequired: Boolean) : Serializable
