/*
 * Loads the watch page's asset list through the CMS service and exposes it as LiveData. loadAssets
 * derives a season id from the asset and skips the call when that season already loaded
 * successfully. Otherwise it cancels any running load and launches a new one in a main-thread
 * scope. The result, success or failure, is set on assets.
 */
package app.core.main.presentation.watchpage.assets

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import base.app.content.resource.ContentResourceType
import com.pelmeren.crunchyroll.api.cms.loadAssets
import com.pelmeren.crunchyroll.application.CrunchyrollApplication
import com.pelmeren.crunchyroll.model.Episode
import com.pelmeren.crunchyroll.model.PlayableAsset
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The watch page's assets list: the assets of [currentAsset]'s season (a series' episodes and the
 * season's extras) or of the movie listing [containerId] (its movies and extras), loaded from the
 * CMS for the container kind [containerType]; [assets] holds the result, or the failure.
 */
class WatchPageAssetListViewModel(
    val currentAsset: LiveData<PlayableAsset>,
    val containerType: ContentResourceType
) : ViewModel() {
    /** The series or movie listing the watch page plays from. */
    var containerId = ""

    /**
     * Exposed read-only; only loadAssets writes it, through a cast to MutableLiveData.
     */
    val assets: LiveData<Result<List<PlayableAsset>>> = MutableLiveData()

    private val scope = MainScope()
    private var loading: Job? = null
    /**
     * Holds the season of the last finished load, whether it succeeded or failed.
     */
    private var loadedSeasonId: String? = null

    /** Loads the assets that go with [asset], unless those are loaded already (again after a failure). */
    fun loadAssets(asset: PlayableAsset) {
        // An episode gives its seasonId; any other asset gives its parentId only when its parent
        // is a season, and null otherwise.
        val seasonId = (asset as? Episode)?.seasonId ?: asset.parentId.takeIf { asset.parentType == ContentResourceType.SEASON }
        // Two episodes of one season load only once, because the second call returns here. Assets
        // with a null season match each other the same way.
        if (assets.value?.isSuccess == true && seasonId == loadedSeasonId) return
        // Cancels the previous load so that an older, slower result cannot overwrite the newer
        // one.
        loading?.cancel()
        loading = scope.launch {
            val result = try {
                Result.success(CrunchyrollApplication.getInstance().cmsApi.cmsService.loadAssets(containerId, seasonId, containerType))
            } catch (e: CancellationException) {
                // Rethrown so that a cancelled load ends quietly instead of posting a failure.
                throw e
            } catch (e: Exception) {
                Timber.w(e, "Assets of %s not loaded", containerId)
                Result.failure(e)
            }
            // MainScope dispatches to the main thread, so these fields are written there and the
            // LiveData value can be set directly.
            loadedSeasonId = seasonId
            (assets as MutableLiveData).value = result
        }
    }

    /**
     * Cancels any running load when the view model is cleared.
     */
    override fun onCleared() = scope.cancel()
}
