/*
 * Declares what a screen showing one asset provides: that asset as observable LiveData, and
 * whether a cached asset may be used.
 */
package app.core.mobile.feature.watchpage.assets

import androidx.lifecycle.LiveData
import com.pelmeren.crunchyroll.model.PlayableAsset

/** A screen that shows one asset at a time, the one in [getAssetLiveData]. */
interface AssetsView {
    fun getAssetLiveData(): LiveData<PlayableAsset>

    /** Whether the asset may come from the page cache of an earlier visit (online only). */
    fun shouldPullCachedAsset(): Boolean
}
