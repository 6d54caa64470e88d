/*
 * Drives the watch page from one load of its content to each asset it plays. The presenter loads
 * on create and on every reload, and keeps the asset list from the last successful load for
 * next-asset lookups. It publishes each shown asset through the shared AssetProvider and then
 * hands it to the listener, the up-next components and the play callback, in that order. The
 * comments, analytics and offline presenters observe the provider's LiveData, so they react to
 * every shown asset without being called. Loads run on a main-thread scope with only the fetch on
 * the IO dispatcher, and onDestroy cancels that scope.
 */
package app.core.mobile.feature.watchpage

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.mobile.feature.playerstate.PlayerStateView
import app.core.mobile.feature.watchpage.dialog.UpsellView
import app.core.mobile.feature.watchpage.summary.WatchPageSummary
import com.pelmeren.crunchyroll.api.etp.content.model.Playhead
import com.pelmeren.crunchyroll.model.ContentContainer
import com.pelmeren.crunchyroll.model.PlayableAsset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lib.app.base.mvp.Presenter
import shared.main.core.ui.content.upnext.UpNextComponent
import timber.log.Timber

/** The asset the watch page shows; it changes when another asset is picked. */
class AssetProvider {
    /**
     * Starts with no value, so getAsset().value is null and observers get nothing until the first
     * setAsset. Outside the class it is exposed only as read-only LiveData.
     */
    private val asset = MutableLiveData<PlayableAsset>()

    fun getAsset(): LiveData<PlayableAsset> = asset

    /** The container of the page's assets, once loaded. */
    var container: ContentContainer? = null
        /**
         * Only code in this module can replace the container; loadWatchPageContent does so on each
         * successful load.
         */
        internal set

    internal fun setAsset(value: PlayableAsset) {
        // LiveData's setValue must run on the main thread, and it notifies active observers before
        // it returns.
        asset.value = value
    }
}

/** Loads the watch page's content and plays its assets. */
interface WatchPagePresenter : Presenter {
    fun setAssetChangeListener(listener: (PlayableAsset) -> Unit)
    fun addUpNextComponent(component: UpNextComponent)
    fun setVideoContentPresenter(presenter: VideoContentPresenter)

    /** Plays [asset], from [playhead] when given. */
    fun onAssetSelected(asset: PlayableAsset, playhead: Playhead?)

    /** The asset after the one playing in its season or listing; null at the end or before the content is loaded. */
    val nextAsset: PlayableAsset?

    /** Plays [asset] on the watch page in place of the current one (up next). */
    fun playAsset(asset: PlayableAsset)

    fun onShowTitleClick()
}

/** Loads the watch page again: [reload] after an error or a change of settings. */
interface RefreshPresenter : Presenter {
    fun reload()
}

/** Tries again to play what failed. */
fun interface PlayerRetryHandler {
    fun retry()
}

/**
 * The watch page's content: [load] fetches the container and its assets through [content], picks
 * the asset to play (the given one, else the first), publishes it in [assetProvider] and hands it
 * to [play]. A failure shows the full-screen error, whose retry loads again.
 */
class WatchPagePresenterImpl(
    private val view: WatchPageView,
    private val router: WatchPageRouter,
    private val content: WatchPageContent,
    private val input: WatchPageInput.Resolved,
    private val assetProvider: AssetProvider,
    private val play: (PlayableAsset, Long) -> Unit
) : WatchPagePresenter, RefreshPresenter {
    /**
     * MainScope runs on the main dispatcher, so the load callbacks can touch the view directly.
     * Once onDestroy cancels it, it starts nothing new.
     */
    private val scope: CoroutineScope = MainScope()
    /**
     * Defaults to a no-op, so show works before a listener is set. Only one listener is kept, and
     * a later call replaces it.
     */
    private var assetChangeListener: (PlayableAsset) -> Unit = {}
    /**
     * Every added component gets each shown asset. Adding the same component twice makes it
     * receive each asset twice.
     */
    private val upNextComponents = mutableListOf<UpNextComponent>()
    private var videoContentPresenter: VideoContentPresenter? = null
    /**
     * Replaced only after a successful load. While it is empty, nextAsset is null.
     */
    private var assets: List<PlayableAsset> = emptyList()

    override fun setAssetChangeListener(listener: (PlayableAsset) -> Unit) {
        assetChangeListener = listener
    }

    override fun addUpNextComponent(component: UpNextComponent) {
        upNextComponents += component
    }

    override fun setVideoContentPresenter(presenter: VideoContentPresenter) {
        videoContentPresenter = presenter
    }

    /** The page's layout presenter, once the page has set it. */
    fun getVideoContentPresenter() = videoContentPresenter

    override fun onCreate() = reload()

    override fun onDestroy() = scope.cancel()

    override fun reload() {
        view.clearFullScreenError()
        view.showProgressOverlay()
        // hideProgressOverlay runs before either outcome is handled. The error's retry is this
        // same method, so each retry clears the error, shows progress and loads again.
        scope.loadWatchPageContent(content, input, assetProvider, view::hideProgressOverlay, { view.showFullScreenError(::reload) }) { loaded, asset ->
            assets = loaded
            // Each load or reload starts the picked asset at input.playhead, or at 0 without one.
            show(asset, input.playhead ?: 0)
        }
    }

    /**
     * The provider is set first, so observers and nextAsset already see the new asset when the
     * listener, the components and play run.
     */
    private fun show(asset: PlayableAsset, playhead: Long) {
        assetProvider.setAsset(asset)
        assetProvider.container?.let { view.showSummary(WatchPageSummary(it.title, asset.title, asset.description)) }
        assetChangeListener(asset)
        // Components also get the start position; UpNextPresenterImpl offers the asset in the idle
        // player from it.
        upNextComponents.forEach { it.setAsset(asset, playhead) }
        play(asset, playhead)
    }

    /**
     * playheadSec is turned into milliseconds: 42 s becomes 42000. With no playhead, or no seconds
     * in it, playback starts at 0.
     */
    override fun onAssetSelected(asset: PlayableAsset, playhead: Playhead?) =
        show(asset, playhead?.playheadSec?.times(1000) ?: 0)

    /**
     * Matches by id, not by instance. With assets [a, b, c]: current b gives index 1 + 1, so c;
     * current c gives 3, out of range, so null; an unlisted current gives -1 + 1, so a.
     */
    override val nextAsset: PlayableAsset?
        get() = assetProvider.getAsset().value?.let { current -> assets.getOrNull(assets.indexOfFirst { it.id == current.id } + 1) }

    /**
     * Always starts from 0, unlike onAssetSelected, which can resume from a playhead.
     */
    override fun playAsset(asset: PlayableAsset) = show(asset, 0)

    override fun onShowTitleClick() {
        // Does nothing until a container has loaded.
        assetProvider.container?.let(router::openShowPage)
    }
}

/**
 * Loads [input]'s content through [content] off the main thread, keeps its container in
 * [assetProvider] and hands the assets and the asset to play to [onLoaded]; [onDone] runs first
 * either way. A failure, of the load or of [onLoaded], is logged and [onError] runs.
 */
fun CoroutineScope.loadWatchPageContent(
    content: WatchPageContent,
    input: WatchPageInput.Resolved,
    assetProvider: AssetProvider,
    onDone: () -> Unit,
    onError: () -> Unit,
    onLoaded: (List<PlayableAsset>, PlayableAsset) -> Unit
) = launch {
    try {
        // Only the load runs on IO. The rest resumes on the scope's dispatcher, and the Triple is
        // read as container, assets, asset.
        val (container, assets, asset) = withContext(Dispatchers.IO) {
            content.load(input.contentId, input.resourceType, input.assetId)
        }
        // Stored before the callbacks run, so show finds the container for the summary.
        assetProvider.container = container
        // onDone comes before onLoaded, so the progress overlay is gone before playback starts.
        onDone()
        onLoaded(assets, asset)
    } catch (e: Exception) {
        Timber.e(e, "Watch page content %s not loaded", input.contentId)
        onDone()
        onError()
    }
}

/** Where the watch page's content comes from: the CMS online, the downloads offline. */
interface WatchPageContent {
    /** The container, its assets in order, and the asset to play ([assetId], else the first). */
    suspend fun load(
        containerId: String,
        resourceType: base.app.content.resource.ContentResourceType,
        assetId: String?
    ): Triple<ContentContainer, List<PlayableAsset>, PlayableAsset>
}

/** A playback error shows the player's error overlay, whose retry plays again. */
class PlayerStatePresenterImpl(
    private val view: PlayerStateView,
    private val retryHandler: PlayerRetryHandler
) : app.core.mobile.feature.playerstate.PlayerStatePresenter {
    /**
     * Every playback error shows the overlay again with the same retry action.
     */
    override fun onPlaybackError() = view.showPlayerErrorRetry(retryHandler::retry)
}

/** Premium content that the user's benefits don't cover shows the premium upsell instead of playing. */
class UpsellPresenterImpl(private val view: UpsellView, private val isPremium: () -> Boolean) : Presenter {
    /** Whether [asset] may play; when not, the upsell is shown. */
    fun allows(asset: PlayableAsset): Boolean =
        (!asset.isPremiumOnly || isPremium()).also { if (!it) view.showPremiumUpsell(asset) }
}

/** Each asset the page shows gets its comments entry, online; offline there are none. */
class CommentsPresenterImpl(
    private val view: WatchPageView,
    private val assets: LiveData<PlayableAsset>,
    private val owner: androidx.lifecycle.LifecycleOwner,
    private val isOnline: Boolean
) : Presenter {
    /**
     * The owner's lifecycle bounds the observer: it gets the current asset once the owner is
     * active, then each later one. isOnline is fixed at construction, so a later connection change
     * does not switch comments on or off.
     */
    override fun onCreate() = assets.observe(owner) { asset ->
        if (isOnline) view.showComments(asset.id) else view.hideComments()
    }
}

/** Tells the analytics service of each asset the page shows. */
class AnalyticsPresenterImpl(
    private val assets: LiveData<PlayableAsset>,
    private val owner: androidx.lifecycle.LifecycleOwner,
    private val screen: String
) : Presenter {
    /**
     * The observer gets the current asset once the owner is active, so an asset set before
     * onCreate is tracked too. Each later setAsset sends one event, even when it sets the same
     * asset again.
     */
    override fun onCreate() = assets.observe(owner) { asset ->
        com.pelmeren.analytics.Analytics.track("Watch Page Viewed", "screen" to screen, "media_id" to asset.id)
    }
}

/** Offline, an asset whose download isn't finished can't play: the page says so. */
class OfflineAccessPresenterImpl(
    private val view: app.core.mobile.feature.watchpage.dialog.OfflineAccessView,
    private val assets: LiveData<PlayableAsset>,
    private val owner: androidx.lifecycle.LifecycleOwner,
    private val isOnline: Boolean,
    private val downloadsManager: com.pelmeren.crunchyroll.downloading.LocalVideosManager
) : Presenter {
    /**
     * The check runs for every asset set, including one set again. The lookup answers through a
     * callback, and a finished download shows nothing.
     */
    override fun onCreate() = assets.observe(owner) { asset ->
        if (!isOnline) downloadsManager.getDownloadedFile(asset.id) { file ->
            if (file == null) view.showOfflineAccessIncomplete()
        }
    }
}
