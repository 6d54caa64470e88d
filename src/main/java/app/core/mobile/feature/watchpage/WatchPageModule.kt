/*
 * Builds, per watch page, every presenter, controller and player object the page uses.
 * OnlineWatchPageModule resolves the input, creates the web player and wires presenters in
 * declaration order, so a field used by a later initializer must stay above it.
 * OfflineWatchPageModule overrides isOnline and the open factory methods to read downloaded
 * content and local files. Playback runs play, then the permission checks, then stream, the URL
 * lookup and the player config. The last requested asset and playhead are kept in one field, which
 * retries and the mature flow read and the timeline updates.
 */
package app.core.mobile.feature.watchpage

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.AndroidRuntimeException
import app.common.core.config.AppConfig
import app.core.mobile.feature.connectivity.ConnectivityPresenter
import app.core.mobile.feature.connectivity.ConnectivityPresenterImpl
import app.core.main.presentation.watchpage.assets.WatchPageAssetListViewModel
import app.common.core.feature.content.VideoContentInfoProvider
import app.core.mobile.feature.download.DownloadPresenter
import com.pelmeren.crunchyroll.player.controls.VideoControlsLayout
import app.core.mobile.feature.download.DownloadsModule
import app.core.mobile.feature.mature.MatureFlowPresenter
import app.core.mobile.feature.mature.MatureFlowPresenterImpl
import app.core.mobile.feature.player.PlaybackPresenterImpl
import app.core.mobile.playercore.VideoControllerPresenterImpl
import app.core.mobile.feature.player.PlayerPresenterImpl
import com.pelmeren.crunchyroll.cast.PlayServicesStatusChecker
import com.pelmeren.crunchyroll.cast.SimpleSessionManagerListener
import com.pelmeren.crunchyroll.cast.VideoCastListener
import com.pelmeren.crunchyroll.cast.overlay.CastOverlayUiModel
import com.pelmeren.crunchyroll.model.Images
import com.google.android.gms.cast.framework.CastSession
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.pelmeren.crunchyroll.cast.VideoCastController
import com.pelmeren.crunchyroll.cast.VideoCastControllerFactory
import com.pelmeren.crunchyroll.cast.session.SessionManagerProviderHolder
import com.pelmeren.crunchyroll.mvp.viewmodel.ViewModelDelegate
import com.pelmeren.crunchyroll.presentation.cast.CastSelectedAnalytics
import com.pelmeren.crunchyroll.presentation.cast.CastSelectedAnalyticsImpl
import com.pelmeren.crunchyroll.presentation.player.VideoPlayerLifecyclePresenterImpl
import app.client.core.presentation.player.VideoPlayerView as PlayerLifecycleView
import com.pelmeren.crunchyroll.ui.toolbarmenu.ToolbarMenuButton as PlayerSettingsButtonPresenter
import com.pelmeren.crunchyroll.player.settings.PlayerSettings
import com.pelmeren.crunchyroll.player.settings.PlayerSettingsContentFactory
import app.core.mobile.feature.playback.PlaybackPresenter
import app.core.mobile.feature.player.PlayerPresenter
import app.core.mobile.feature.playerstate.DialogAwarePresenter
import app.core.mobile.feature.playerstate.PlayerStatePresenter
import app.core.mobile.feature.watchpage.report.ReportPresenter
import app.core.mobile.playercore.ConnectionMonitor
import app.core.mobile.playercore.VideoControllerPresenter
import app.core.mobile.playercore.cast.CastController
import app.core.mobile.playercore.settings.cache.WatchPageCache
import app.core.shared.snackbar.SnackbarMessage
import app.external.video.view.VideoPlayerView
import base.app.content.resource.ContentResourceType
import com.elbenia.crunchyroie.R
import com.pelmeren.analytics.Analytics
import com.pelmeren.crunchyroll.api.GsonHolder
import com.pelmeren.crunchyroll.api.cms.loadAsset
import com.pelmeren.crunchyroll.api.cms.loadAssets
import com.pelmeren.crunchyroll.model.Episode
import com.pelmeren.crunchyroll.api.cms.loadContentContainer
import com.pelmeren.crunchyroll.api.cms.model.streams.HlsStreams
import com.pelmeren.crunchyroll.application.CrunchyrollApplication
import com.pelmeren.crunchyroll.model.PlayableAsset
import com.pelmeren.crunchyroll.presentation.content.WatchPageActivity
import com.pelmeren.feature.connectivity.NetworkChangeRegisterImpl
import com.pelmeren.vilos.VilosPlayer
import com.pelmeren.vilos.VilosPlayerFactoryImpl
import com.pelmeren.vilos.config.VilosConfig
import com.pelmeren.vilos.config.metadata.VilosConfigMetadataProvider
import com.pelmeren.vilos.listeners.VilosErrorListener
import com.google.gson.JsonObject
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import lib.app.base.mvp.Presenter
import lib.core.common.network.NetworkUtilImpl
import lib.core.feature.connectivity.NetworkChangeMonitorImpl
import lib.core.feature.connectivity.NetworkChangeNotifier
import shared.app.core.benefits.UserBenefitsStoreImpl
import timber.log.Timber
import java.util.UUID
import android.net.Uri
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/** Everything the watch page runs on: its presenters, its player and its content, built for one page. */
interface WatchPageModule {
    val id: String
    val reportPresenter: ReportPresenter
    val watchPagePresenter: WatchPagePresenter
    val playerStatePresenter: PlayerStatePresenter
    val dialogAwarePresenter: DialogAwarePresenter
    val matureFlowPresenter: MatureFlowPresenter
    val playbackPresenter: PlaybackPresenter
    val downloadPresenter: DownloadPresenter
    val connectivityPresenter: ConnectivityPresenter
    val videoControllerPresenter: VideoControllerPresenter
    val playerPresenter: PlayerPresenter
    val connectionMonitor: ConnectionMonitor
    val castController: CastController
    val videoCastController: VideoCastController
    val playerSettingsButtonPresenter: PlayerSettingsButtonPresenter
    val castSelectedAnalytics: CastSelectedAnalytics
    val summaryPresenter: Presenter
    val refreshPresenter: RefreshPresenter
    val commentsPresenter: Presenter
    val upsellPresenter: Presenter
    val offlineAccessPresenter: Presenter
    val analyticsPresenter: Presenter
    val downloadsModule: DownloadsModule
    val assetsListPresenter: WatchPageAssetListViewModel
    val assetProvider: AssetProvider
    val playerRetryHandler: PlayerRetryHandler
}

/**
 * The watch page online: content and streams from the CMS, the Vilos player on a native player,
 * the connection followed. [OfflineWatchPageModule] changes where content and streams come from.
 */
open class OnlineWatchPageModule(
    protected val application: CrunchyrollApplication,
    protected val activity: WatchPageActivity,
    input: WatchPageInput,
    snackbarMessage: SnackbarMessage?
) : WatchPageModule {
    /**
     * A new random UUID per module. It keys this page's entry in WatchPageCache and is given to
     * the settings content factory.
     */
    override val id: String = UUID.randomUUID().toString()
    /**
     * Resolved during construction, so input with neither asset nor raw input throws
     * IllegalArgumentException before any player is made.
     */
    private val resolved = input.resolve()
    /**
     * This open getter is read while the constructor runs (player flags, analytics name,
     * presenters). An override must therefore not depend on the subclass's own fields, which are
     * not set yet.
     */
    protected open val isOnline get() = true
    override val assetProvider = AssetProvider()
    /**
     * A lambda, so the stored benefits are read on each check rather than once at build time.
     */
    private val isPremium = { UserBenefitsStoreImpl(application).getUserBenefits().contains(PREMIUM_BENEFIT) }
    /**
     * The `as String` cast throws if the config has no string under vilos_url. The player's
     * offline flag is the inverse of isOnline.
     */
    private val vilosPlayer: VilosPlayer = VilosPlayerFactoryImpl.createPlayer(
        activity, AppConfig.instance.get(VILOS_URL, String::class.java) as String, !isOnline, false, {},
        { error ->
            Timber.e(error, "Vilos player not loaded")
            // Every load error is logged; only an AndroidRuntimeException also shows the
            // activity's WebView-missing dialog.
            if (error is AndroidRuntimeException) activity.showWebViewMissingDialog()
        }
    )
    private val scope = MainScope()
    /**
     * Holds the last asset and playhead that play() was asked for, with the playhead moved forward
     * by timeline progress. It is null until the first play, so until then a retry or a mature
     * completion does nothing.
     */
    private var playing: Pair<PlayableAsset, Long>? = null

    /**
     * A retry skips the premium, mature and cellular checks and streams directly from the stored
     * position.
     */
    override val playerRetryHandler = PlayerRetryHandler { playing?.let { (asset, playhead) -> stream(asset, playhead) } }
    override val reportPresenter = ReportPresenterImpl(activity)
    override val playerStatePresenter = PlayerStatePresenterImpl(activity, playerRetryHandler)
    private val upsell = UpsellPresenterImpl(activity, isPremium)
    override val upsellPresenter: Presenter = upsell
    /**
     * When the mature flow completes, play() runs again with the stored asset and playhead, checks
     * included.
     */
    private val mature = MatureFlowPresenterImpl(application, activity, application.cmsApi.etpIndexInvalidator) {
        playing?.let { (asset, playhead) -> play(asset, playhead) }
    }
    override val matureFlowPresenter: MatureFlowPresenter = mature
    /**
     * content() is called here, during construction, through the open factory. ::play is what the
     * presenter calls to start an asset.
     */
    override val watchPagePresenter = WatchPagePresenterImpl(
        activity, activity, content(), resolved, assetProvider, ::play
    )
    override val refreshPresenter: RefreshPresenter = watchPagePresenter
    /**
     * ::bindControls does not run here. It runs when the player presenter's onCreate is called.
     */
    override val playerPresenter = PlayerPresenterImpl(activity, vilosPlayer, VideoPlayerView(activity), ::bindControls)
    override val playbackPresenter = PlaybackPresenterImpl(vilosPlayer)
    private val networkNotifier = NetworkChangeRegisterImpl(
        NetworkChangeMonitorImpl(application, NetworkUtilImpl(application)), NetworkUtilImpl(application), activity
    )
    /**
     * Built through the open factory, so the offline module gets its empty presenter from this
     * same line.
     */
    override val connectivityPresenter = connectivityPresenter(networkNotifier)
    /**
     * When the monitor calls back, the player's controls are hidden.
     */
    override val connectionMonitor = ConnectionMonitor(activity, networkNotifier) { activity.contentLayout.hideControls() }
    override val summaryPresenter: Presenter = watchPagePresenter
    /**
     * These presenters receive the provider's asset holder itself, not its current value.
     */
    override val commentsPresenter: Presenter = CommentsPresenterImpl(activity, assetProvider.getAsset(), activity, isOnline)
    /**
     * The analytics screen name depends on isOnline.
     */
    override val analyticsPresenter: Presenter =
        AnalyticsPresenterImpl(assetProvider.getAsset(), activity, if (isOnline) "watch_page" else "offline_watch_page")
    override val offlineAccessPresenter: Presenter =
        OfflineAccessPresenterImpl(activity, assetProvider.getAsset(), activity, isOnline, application.downloadsManager)
    override val downloadsModule = DownloadsModule(
        activity, assetProvider.getAsset(), application.downloadsManager, NetworkUtilImpl(application),
        activity.getApplicationState()::isSyncOverCellular, assetProvider::container
    )
    override val downloadPresenter: DownloadPresenter = downloadsModule.downloadsPresenter
    /**
     * container() maps the input's type to its listing type: movie types go to MOVIE_LISTING and
     * everything else to SERIES.
     */
    override val assetsListPresenter by ViewModelDelegate(WatchPageAssetListViewModel::class.java, { activity }) {
        WatchPageAssetListViewModel(assetProvider.getAsset(), resolved.resourceType.container())
    }
    private val castStateProvider = SessionManagerProviderHolder.get()
    override val castController = CastController(castStateProvider::isCastConnected)
    override val videoCastController: VideoCastController =
        VideoCastControllerFactory.create(activity, PlayServicesStatusChecker.Holder.get())
    override val castSelectedAnalytics: CastSelectedAnalytics = CastSelectedAnalyticsImpl(Analytics)
    /**
     * Its view exposes only the activity's lifecycle, read on each access.
     */
    override val dialogAwarePresenter: DialogAwarePresenter =
        VideoPlayerLifecyclePresenterImpl(object : PlayerLifecycleView {
            override val lifecycle get() = activity.lifecycle
        }, vilosPlayer, castStateProvider)
    override val videoControllerPresenter: VideoControllerPresenter = VideoControllerPresenterImpl(activity)
    /** The settings menu of this page's player (its settings are cached under [id]). */
    override val playerSettingsButtonPresenter: PlayerSettingsButtonPresenter by lazy {
        // Built on first access through the open settingsButton, so the offline module gets its
        // own menu.
        settingsButton { PlayerSettingsContentFactory(id) }
    }

    init {
        // Registered under the same id the settings content factory receives.
        WatchPageCache.entries[id] = PlayerSettings(vilosPlayer)
        vilosPlayer.addErrorListener(object : VilosErrorListener {
            // Every error the player reports goes to the activity, whatever its message.
            override fun onError(errorMessage: String) = activity.onPlayerPlaybackError()
        })
        // A message handed in by the caller is shown once, when the module is built.
        snackbarMessage?.let(activity::showSnackbar)
    }

    /**
     * The native controls drive the page's player (the toolbar's show and hide hooks are set by
     * then); the idle frame hides them and, like the cast overlay, follows the cast session. Where the timeline stands is
     * where a retry plays from. A cast session that starts (the controller hears it from the session manager) shows the
     * overlay for the asset and minimizes the Vilos player; one that stops restores it.
     */
    private fun bindControls() {
        // The layout with R.id.video_controls must already be inflated. Otherwise findViewById
        // returns null and the next line throws.
        val controls = activity.findViewById<VideoControlsLayout>(R.id.video_controls)
        // Keeps the asset and replaces the playhead with the timeline's progress, so a retry or a
        // mature replay resumes from where playback got to. For example, (A, 0) with progress
        // 95000 becomes (A, 95000). The value stays null before the first play.
        controls.timeline.onProgressChanged = { progress -> playing = playing?.let { (asset, _) -> asset to progress.toLong() } }
        // A scrub by the user, on the timeline or on the controls, shows the controls again.
        controls.timeline.onProgressChangedByUser = { controls.component.showControls() }
        controls.onProgressChangedByUser = { controls.component.showControls() }
        // The content info is read through getters, so the controls see the current asset on each
        // read, not the one present at bind time.
        controls.bindPlayer(vilosPlayer, object : VideoContentInfoProvider {
            override val asset get() = assetProvider.getAsset().value
            override val isOffline get() = !isOnline
        }, castStateProvider)
        activity.upNextLayer.playerIdle.videoControlsComponent = controls.component
        // The idle frame hears cast events from the same controller that the overlay is bound to
        // below.
        videoCastController.addVideoCastListener(activity.upNextLayer.playerIdle.videoCastListener)
        activity.castOverlay.bind(videoCastController, castStateProvider)
        val sessionListener = object : SimpleSessionManagerListener {
            // Only the session-starting event is forwarded to the controller.
            override fun onSessionStarting(session: CastSession) = videoCastController.onConnectedToCast(session)
        }
        castStateProvider.addSessionManagerListener(sessionListener)
        // Each call to bindControls adds one session listener and one observer that removes that
        // listener on ON_DESTROY.
        activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) castStateProvider.removeSessionManagerListener(sessionListener)
        })
        videoCastController.addVideoCastListener(object : VideoCastListener {
            override fun onConnectedToCast(castSession: CastSession?) {
                vilosPlayer.chromecastStarted()
                // No overlay is shown while the asset holder has no value. The overlay gets the
                // page's container id, not the asset's.
                assetProvider.getAsset().value?.let {
                    activity.showCastOverlay(CastOverlayUiModel(Images(listOf(it.thumbnails)), resolved.contentId))
                }
            }

            override fun onCastSessionStopped() = vilosPlayer.chromecastEnded()
        })
    }

    /** The toolbar's settings button: the online menu screen on a phone. */
    protected open fun settingsButton(factory: () -> PlayerSettingsContentFactory): PlayerSettingsButtonPresenter =
        PlayerSettingsButtonPresenter.createForOnline(activity, factory)

    /** Shows the no-network view while the connection is gone. */
    protected open fun connectivityPresenter(notifier: NetworkChangeNotifier): ConnectivityPresenter =
        ConnectivityPresenterImpl(activity, notifier)

    /** Where the page's container and assets come from. */
    protected open fun content(): WatchPageContent = CmsWatchPageContent(application)

    /** The stream to play for [asset], or null when it has none. */
    protected open suspend fun streamUrl(asset: PlayableAsset): String? = cmsStreamUrl(application, asset)

    /** Plays [asset] from [playhead] when the user may watch it: premium, mature and cellular are asked first. */
    private fun play(asset: PlayableAsset, playhead: Long) {
        // The asset is stored before the checks, so even a refused asset is what a retry or a
        // mature completion uses later.
        playing = asset to playhead
        when {
            // Premium is checked before mature content, so a user blocked by the upsell is never
            // asked about mature content.
            !upsell.allows(asset) -> activity.showPlayerIdle()
            !mature.allows(asset) -> activity.showPlayerIdle()
            // Offline never asks about cellular. Online on a metered network, streaming waits for
            // Continue.
            isOnline && isCellular() -> activity.showCellularDialog { stream(asset, playhead) }
            else -> stream(asset, playhead)
        }
    }

    /**
     * Any metered active network counts as cellular here, including metered Wi-Fi.
     */
    private fun isCellular() = application.getSystemService(android.net.ConnectivityManager::class.java)
        .isActiveNetworkMetered

    private fun stream(asset: PlayableAsset, playhead: Long) {
        // Runs on MainScope, so the lookup suspends off the main thread's queue and the config
        // loads on the main thread.
        scope.launch {
            // streamUrlOrNull catches failures, so a lookup that throws and an asset without a
            // stream both end in the no-stream error.
            val url = streamUrlOrNull(asset, ::streamUrl)
            if (url == null) {
                activity.showNoStreamError()
            } else {
                vilosPlayer.loadConfig(vilosConfig(asset, url, playhead))
            }
        }
    }

    private fun vilosConfig(asset: PlayableAsset, url: String, playhead: Long): VilosConfig {
        // The config is assembled as JSON and then parsed into VilosConfig by Gson, so these
        // property names must match that class's serialized field names.
        val json = JsonObject().apply {
            addProperty("client", "android")
            add("media", JsonObject().apply {
                // type is the parent's enum name in lower case; for example, SERIES becomes
                // "series".
                add("metadata", GsonHolder.getInstance().toJsonTree(mapOf(
                    "type" to asset.parentType.name.lowercase(), "id" to asset.id, "title" to asset.title,
                    "duration" to asset.durationMs, "series_id" to asset.parentId
                )))
                // A single adaptive HLS stream. playback_source is network online and local
                // offline, matching where streamUrl got the URL.
                add("streams", GsonHolder.getInstance().toJsonTree(listOf(mapOf(
                    "format" to "adaptive_hls", "url" to url, "playback_source" to if (isOnline) "network" else "local"
                ))))
            })
            add("player", JsonObject().apply {
                addProperty("start_offset", playhead)
                addProperty("autoplay", true)
            })
            add("analytics", JsonObject().apply { addProperty("user_id", activity.getAccountId()) })
        }
        val metadata = VilosConfigMetadataProvider(activity)
        // app and device are set on the parsed object rather than written into the JSON.
        return GsonHolder.getInstance().fromJson(json, VilosConfig::class.java).apply {
            app = metadata.appMetadata()
            device = metadata.deviceMetadata()
        }
    }

    private companion object {
        const val VILOS_URL = "vilos_url"
        const val PREMIUM_BENEFIT = "cr_premium"
    }
}

/** The CMS's container and its assets: the season of the asset to play, or the movie listing. */
class CmsWatchPageContent(private val application: CrunchyrollApplication) : WatchPageContent {
    override suspend fun load(containerId: String, resourceType: ContentResourceType, assetId: String?) =
        with(application.cmsApi.cmsService) {
            val container = loadContentContainer(containerId, resourceType)
            // The season is the requested asset's season when that asset loads as an Episode.
            // Otherwise, or with no asset id, it is the container's first season, or null when
            // there is none.
            val seasonId = assetId?.let { (loadAsset(it, resourceType) as? Episode)?.seasonId }
                ?: getSeasons(containerId).items.firstOrNull()?.id
            val assets = loadAssets(containerId, seasonId, resourceType)
            // The requested asset is played if it is listed, otherwise the first one. For example,
            // id X with assets [A, B] gives A. first() throws NoSuchElementException when the list
            // is empty.
            Triple(container, assets, assets.firstOrNull { it.id == assetId } ?: assets.first())
        }
}

/** Shows a message when the user's report of a problem has been sent ("report_submitted"). */
class ReportPresenterImpl(private val view: WatchPageView) : ReportPresenter {
    /**
     * Each call makes a new receiver, so registering and unregistering must use the same returned
     * object.
     */
    override fun getReportReceiver() = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) =
            view.showWatchPageMessage(context.getString(R.string.report_submitted))
    }
}

/**
 * The watch page for downloaded content: the container's downloaded assets, each played from its
 * local file, and no connection followed.
 */
class OfflineWatchPageModule(
    application: CrunchyrollApplication,
    activity: WatchPageActivity,
    input: WatchPageInput,
    snackbarMessage: SnackbarMessage?
) : OnlineWatchPageModule(application, activity, input, snackbarMessage) {
    /**
     * A getter with no backing field, so it already returns false while the base constructor
     * builds the player and presenters.
     */
    override val isOnline get() = false

    /**
     * An object with no overrides, so the interface's defaults apply. The notifier the base class
     * built is not used.
     */
    override fun connectivityPresenter(notifier: NetworkChangeNotifier) = object : ConnectivityPresenter {}

    override fun settingsButton(factory: () -> PlayerSettingsContentFactory): PlayerSettingsButtonPresenter =
        PlayerSettingsButtonPresenter.createForOffline(activity, factory)

    /**
     * These overrides run during the base constructor and read only the base's application field,
     * which is already set by then.
     */
    override fun content(): WatchPageContent = DownloadedWatchPageContent(application)

    override suspend fun streamUrl(asset: PlayableAsset): String? = downloadedStreamUrl(application, asset)
}

/** The container and its assets as the downloads kept them when each asset was added: no network needed. */
class DownloadedWatchPageContent(private val application: CrunchyrollApplication) : WatchPageContent {
    override suspend fun load(containerId: String, resourceType: ContentResourceType, assetId: String?) =
        checkNotNull(application.downloadsManager.getDownloadedContent(containerId)) { "Nothing of $containerId added for download" }
            .let { (container, assets) -> Triple(container, assets, assets.firstOrNull { it.id == assetId } ?: assets.first()) }
}

/** The CMS stream to play for [asset], or null when it has none. */
suspend fun cmsStreamUrl(application: CrunchyrollApplication, asset: PlayableAsset): String? {
    val json = application.cmsApi.cmsService.getStreams(asset.streamHref)
    val streams = GsonHolder.getInstance().fromJson(json, HlsStreams::class.java).hlsStreams
    // Prefers one fixed key and falls back to the first value in map order. The result is null
    // when the map is empty or the chosen entry has no url.
    return (streams[""] ?: streams.values.firstOrNull())?.url
}

/** What [lookup] answers for [asset]'s stream; null, logged, when the lookup fails. */
suspend fun streamUrlOrNull(asset: PlayableAsset, lookup: suspend (PlayableAsset) -> String?): String? = try {
    lookup(asset)
} catch (e: Exception) {
    // Any exception from the lookup is logged with the asset id and becomes null.
    Timber.e(e, "Streams of %s not loaded", asset.id)
    null
}

/** The downloaded file of [asset] as a URI, or null when it isn't downloaded. */
suspend fun downloadedStreamUrl(application: CrunchyrollApplication, asset: PlayableAsset): String? = suspendCoroutine { continuation ->
    application.downloadsManager.getDownloadedFile(asset.id) { file ->
        continuation.resume(file?.let { Uri.fromFile(it).toString() })
    }
}

/** The series or movie listing that holds an asset of this type. */
fun ContentResourceType.container() = when (this) {
    // MOVIE and MOVIE_LISTING map to MOVIE_LISTING; every other type, SERIES included, maps to
    // SERIES.
    ContentResourceType.MOVIE, ContentResourceType.MOVIE_LISTING -> ContentResourceType.MOVIE_LISTING
    else -> ContentResourceType.SERIES
}
