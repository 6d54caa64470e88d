/*
 * Builds and wires the v2 watch page's parts for one activity. The content source is the one
 * given, or the downloads on the offline page, or else the CMS. The presenter loads that content
 * and publishes the current asset to the shared AssetProvider, which the other parts observe. A
 * MediatorLiveData gates playback, so only assets the mature-content presenter allows reach the
 * player. The pool caches loaded content by container id.
 */
package app.mobile.core.feature.watchpage.screen

import androidx.lifecycle.MediatorLiveData
import app.core.main.presentation.watchpage.assets.WatchPageAssetListViewModel
import app.core.mobile.feature.download.DownloadsModule
import app.core.mobile.feature.mature.MatureFlowPresenterImpl
import app.core.mobile.feature.watchpage.AssetProvider
import app.core.mobile.feature.watchpage.CmsWatchPageContent
import app.core.mobile.feature.watchpage.DownloadedWatchPageContent
import app.core.mobile.feature.watchpage.OfflineAccessPresenterImpl
import app.core.mobile.feature.watchpage.WatchPageContent
import app.core.mobile.feature.watchpage.WatchPageInput
import app.core.mobile.feature.watchpage.cmsStreamUrl
import app.core.mobile.feature.watchpage.container
import app.core.mobile.feature.watchpage.downloadedStreamUrl
import app.mobile.core.feature.watchpage.screen.player.WatchPagePlayerModule
import base.app.content.resource.ContentResourceType
import com.pelmeren.crunchyroll.model.ContentContainer
import com.pelmeren.crunchyroll.model.PlayableAsset
import com.pelmeren.crunchyroll.mvp.viewmodel.ViewModelDelegate
import com.pelmeren.crunchyroll.presentation.watchpage.v2.OfflineWatchPageActivity
import com.pelmeren.crunchyroll.presentation.watchpage.v2.WatchPageActivity
import lib.app.base.mvp.Presenter
import lib.core.common.network.NetworkUtilImpl
import java.util.concurrent.ConcurrentHashMap

/** The v2 watch page's parts, built for one page. */
interface WatchPageComponent {
    val presenter: WatchPagePresenter
    val playerModule: WatchPagePlayerModule
    val assetProvider: AssetProvider
    val assetsListInput: WatchPageAssetListViewModel
    val downloadModule: DownloadsModule
    val matureContentPresenter: MatureFlowPresenterImpl
    val offlineAccessPresenter: Presenter
}

/** The page's input, read from its intent when asked. */
class WatchPageInputProvider(private val activity: WatchPageActivity) : () -> WatchPageInput {
    /**
     * Reads the activity's input each time it is called and does not keep it.
     */
    override fun invoke(): WatchPageInput = activity.watchPageInput()
}

/**
 * The page's parts over [content]: by default the CMS, or the downloads (each asset played from its
 * file) on the offline page. An asset plays once the mature dialog allows it.
 */
open class DefaultWatchPageComponent(
    activity: WatchPageActivity,
    getInput: () -> WatchPageInput,
    content: WatchPageContent? = null
) : WatchPageComponent {
    private val application = activity.getCrunchyrollApplication()
    /**
     * The offline page is told apart by its activity type, which picks the content source, the
     * stream URLs, comments and offline access.
     */
    private val isOffline = activity is OfflineWatchPageActivity
    /**
     * Resolved once, at construction.
     */
    private val input = getInput().resolve()
    override val assetProvider = AssetProvider()
    /**
     * The back lambda reads playerModule only when back is pressed, so the lazy player module is
     * not built here although it is declared later.
     */
    override val presenter: WatchPagePresenter = WatchPagePresenterImpl(
        activity,
        content ?: if (isOffline) DownloadedWatchPageContent(application) else CmsWatchPageContent(application),
        input, assetProvider, !isOffline
    ) { playerModule.onBackPressed() }
    /**
     * Declared before matureContentPresenter and the init block, which both write to it; property
     * initialisers run in declaration order.
     */
    private val playable = MediatorLiveData<PlayableAsset>()
    override val matureContentPresenter =
        MatureFlowPresenterImpl(application, activity, application.cmsApi.etpIndexInvalidator) {
            // Runs when the mature dialog lets playback go ahead, and pushes the asset that is
            // current at that moment, if there is one.
            assetProvider.getAsset().value?.let { playable.value = it }
        }
    /**
     * Built on first access; it plays only from playable, which carries allowed assets alone.
     */
    override val playerModule: WatchPagePlayerModule by lazy {
        WatchPagePlayerModule(
            activity, playable,
            { asset -> if (isOffline) downloadedStreamUrl(application, asset) else cmsStreamUrl(application, asset) },
            input.playhead, isOffline, presenter
        )
    }
    override val assetsListInput by ViewModelDelegate(WatchPageAssetListViewModel::class.java, { activity }) {
        WatchPageAssetListViewModel(assetProvider.getAsset(), input.resourceType.container())
    }
    override val downloadModule = DownloadsModule(
        activity, assetProvider.getAsset(), application.downloadsManager, NetworkUtilImpl(application),
        activity.getApplicationState()::isSyncOverCellular, assetProvider::container
    )
    override val offlineAccessPresenter: Presenter =
        OfflineAccessPresenterImpl(activity, assetProvider.getAsset(), activity, !isOffline, application.downloadsManager)

    init {
        // Assets the mature presenter does not yet allow are held back here until the mature
        // flow's callback pushes them.
        playable.addSource(assetProvider.getAsset()) { if (matureContentPresenter.allows(it)) playable.value = it }
    }
}

/** The page's parts with its content from [pool], so pages of one container share what was loaded. */
class PooledWatchPageComponent(
    activity: WatchPageActivity,
    getInput: () -> WatchPageInput,
    pool: ShowContentInteractorPool
) : DefaultWatchPageComponent(activity, getInput, pool)

/**
 * The loaded content of each container (by id), kept for the app's life: a page of a container
 * loaded before, for one of its loaded assets, is shown without loading again.
 */
class ShowContentInteractorPool(private val content: WatchPageContent) : WatchPageContent {
    /**
     * Entries are never removed, so a container keeps the assets of its last load for the life of
     * the process.
     */
    private val loaded = ConcurrentHashMap<String, Pair<ContentContainer, List<PlayableAsset>>>()

    /**
     * A cached container answers when no asset is asked for or the asset is among its cached ones;
     * the asset returned is the one asked for, or else the first. Otherwise the content is loaded
     * again and its entry replaced. For example, with [a, b] cached, asking for b returns from the
     * cache, while asking for c loads again.
     */
    override suspend fun load(containerId: String, resourceType: ContentResourceType, assetId: String?) =
        loaded[containerId]
            ?.takeIf { (_, assets) -> assetId == null || assets.any { it.id == assetId } }
            ?.let { (container, assets) -> Triple(container, assets, assets.firstOrNull { it.id == assetId } ?: assets.first()) }
            ?: content.load(containerId, resourceType, assetId).also { (container, assets) ->
                loaded[containerId] = container to assets
            }
}
