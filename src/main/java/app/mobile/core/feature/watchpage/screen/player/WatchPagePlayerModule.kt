/*
 * Connects the watch page to the player SDK. Construction starts the React host, makes this object
 * the SDK's event handler and the player's listener, and creates the player whose fragment the
 * page hosts. After onCreate, each emitted asset is loaded: its stream URL is looked up in a
 * main-thread coroutine, then sent as a PlayerConfig with a start playhead. Playheads reported by
 * JS are kept per asset id for reloads, and player commands become PlayerPage or layout presenter
 * calls.
 */
package app.mobile.core.feature.watchpage.screen.player

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import app.shared.common.presentation.watchpage.layout.WatchPageLayoutPresenter
import com.elbenia.player.PlayerConfig
import com.elbenia.player.PlayerListener
import com.elbenia.player.PlayerSdkImpl
import com.elbenia.player.internal.PlayerImpl
import com.elbenia.velocity_sdk.EventPayload
import com.pelmeren.analytics.Analytics
import com.pelmeren.crunchyroll.api.GsonHolder
import com.pelmeren.crunchyroll.model.PlayableAsset
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import lib.app.base.mvp.Presenter
import signin.SessionManager
import app.core.mobile.feature.watchpage.streamUrlOrNull
import timber.log.Timber
import velocity.VelocityConfig
import velocity.VelocityReactHost
import velocity.VelocitySdkEventHandler
import velocity.VelocitySdkState

/** What the player module asks of the watch page. */
interface PlayerPage {
    fun playNextAsset()
    fun closeScreen()
    fun showFullScreenError()
    fun showPlayerMessage(type: String)
}

/**
 * The v2 watch page's player: the Velocity player fragment, fed the config of each asset the page
 * shows (its stream and playhead); JS's messages are answered (ETP token, playheads saved) and its
 * commands carried out on the page.
 */
class WatchPagePlayerModule(
    private val activity: FragmentActivity,
    private val assets: LiveData<PlayableAsset>,
    private val streamUrl: suspend (PlayableAsset) -> String?,
    private val startPlayhead: Long?,
    private val isOffline: Boolean,
    private val page: PlayerPage,
) : Presenter, VelocitySdkEventHandler, PlayerListener {
    private val player: PlayerImpl
    /**
     * Cancelled by onDestroy and by release; load's launches after that do not run.
     */
    private val scope = MainScope()
    private val mainHandler = Handler(Looper.getMainLooper())
    private var layoutPresenter: WatchPageLayoutPresenter? = null
    /**
     * The asset last passed to load; it is null until the first one, which is how onCreate tells
     * the first asset from later ones.
     */
    private var current: PlayableAsset? = null

    /** The last playhead (ms) JS reported, by asset id. */
    val playheads = mutableMapOf<String, Long>()

    init {
        VelocityReactHost.start(activity.application)
        // The SDK state holds a single handler, so a newer module replaces this one as the
        // receiver of SDK events.
        VelocitySdkState.mVelocitySdkEventHandler = this
        player = PlayerSdkImpl.createPlayer(activity.supportFragmentManager, GsonHolder.getInstance()) as PlayerImpl
        player.addEventListener(this)
        player.init()
    }

    fun getPlayerFragment(): Fragment = player.playerFragment

    fun isInFullScreen() = VelocitySdkState.isFullscreen

    /**
     * Until a presenter is attached, enterFullscreen and exitFullscreen do nothing.
     */
    fun attachLayoutPresenter(presenter: WatchPageLayoutPresenter) {
        layoutPresenter = presenter
    }

    /** Whether the player took the back press (JS then decides). */
    fun onBackPressed() = player.onBackPressed()

    /**
     * Start playhead: the one JS last reported for the asset, else startPlayhead for the first
     * asset only, else 0. Example: with startPlayhead 90000, a first asset with nothing saved
     * starts at 90000; a later asset with nothing saved starts at 0; going back to the first after
     * JS reported 120000 starts at 120000.
     */
    override fun onCreate() = assets.observe(activity) { asset ->
        load(asset, playheads[asset.id] ?: startPlayhead.takeIf { current == null } ?: 0)
    }

    override fun onDestroy() {
        player.stop()
        scope.cancel()
    }

    /** Loads the current asset's config again, from its last playhead. */
    fun refreshPlayback() {
        // Unlike onCreate, this falls back to 0 rather than startPlayhead, and it does nothing
        // before the first load.
        current?.let { load(it, playheads[it.id] ?: 0) }
    }

    private fun load(asset: PlayableAsset, playhead: Long) {
        current = asset
        scope.launch {
            val url = streamUrlOrNull(asset, streamUrl)
            // A null URL is reported to the player as a failed config rather than loaded.
            if (url == null) player.reportConfigFailed()
            else player.loadConfig(PlayerConfig(asset.id, asset.title, url, playhead, isOffline))
        }
    }

    private fun onMain(action: () -> Unit) {
        mainHandler.post(action)
    }

    override fun onPlayheadUpdate(playhead: Long, requestSuccess: Boolean, assetId: String) {
        playheads[assetId] = playhead
    }

    override fun onRetrievedConfig(config: HashMap<String, Any?>) = Timber.d("Player config retrieved: %s", config)

    override fun onSendAnalyticsEvent(service: String, eventPayload: EventPayload) =
        Analytics.track(eventPayload.event, "service" to service, *eventPayload.properties.toList().toTypedArray())

    override fun onGetEtpToken() {
        val token = SessionManager.etpToken
        // With no session token, JS gets a failed-token reply.
        if (token != null) PlayerSdkImpl.sendEtpToken(token) else PlayerSdkImpl.sendFailedEtpToken("")
    }

    override fun onFatalError(error: String, trace: String) {
        Timber.e("Player fatal error: %s\n%s", error, trace)
        onMain(page::showFullScreenError)
    }

    override fun onAssetDownloadProgress(config: VelocityConfig) =
        Timber.d("Player assets: %d of %d downloaded", config.downloaded, config.total)

    override fun onCrashReportBreadcrumb(breadcrumb: String) = Timber.i("Player: %s", breadcrumb)

    override fun onPlayerReady() = Timber.d("Player ready")

    override fun navigateTo(type: String, hasVideoEnded: Boolean) {
        // Only navigation at a video's end is acted on, by playing the next asset; other types are
        // just logged.
        if (hasVideoEnded) page.playNextAsset() else Timber.w("Player navigation to %s not supported", type)
    }

    override fun showMessage(type: String) = page.showPlayerMessage(type)

    override fun hideMessage(type: String) = Timber.d("Player message %s hidden", type)

    override fun updateTextTrackLanguage(kind: String, language: String) = Timber.d("Player %s language: %s", kind, language)

    override fun skipToNext() = page.playNextAsset()

    override fun onPlayerStart() = Timber.d("Player started")

    override fun playerError() = page.showFullScreenError()

    override fun exit() = page.closeScreen()

    override fun dismissCellularGate() = Timber.d("Player's cellular gate dismissed")

    override fun exitFullscreen() {
        // Both full-screen directions just re-run the layout presenter, which reads the
        // full-screen state itself.
        layoutPresenter?.onLayoutChanged()
    }

    override fun enterFullscreen() {
        layoutPresenter?.onLayoutChanged()
    }

    override fun retryConfig() = refreshPlayback()

    /**
     * Cancels pending lookups but, unlike onDestroy, does not stop the player.
     */
    override fun release() = scope.cancel()
}
