/*
 * Runs up next from player events. Time updates drive the countdown popup, the end of playback
 * plays or offers an asset, and toolbar and layout events place the popup. The watch page
 * presenter supplies and plays the next asset, and its setAsset call resets this state for each
 * shown asset. Without a player, no time or end events reach this presenter.
 */
package app.core.mobile.feature.watchpage.upnext

import app.core.mobile.feature.watchpage.WatchPagePresenter
import app.core.mobile.playercore.settings.storage.PlayerSettingsStorage
import app.shared.core.content.player.upnext.UpNext
import app.shared.core.playback.frames.idle.PlayerIdleComponent
import com.pelmeren.crunchyroll.model.PlayableAsset
import com.pelmeren.vilos.VilosPlayer
import com.pelmeren.vilos.listeners.VilosPlayerListener
import shared.main.core.ui.content.upnext.UpNextView

/**
 * Up next: in the last 15 s of the asset the popup counts down to the next asset, which then
 * plays through the watch page, unless autoplay is off or the user closed the popup; then the
 * idle player offers the next asset (or, with none, the current one again). Skip next, a click on
 * the popup or on the idle player plays at once. With the controls up on a tablet or in landscape,
 * the popup moves above them.
 */
class UpNextPresenterImpl(
    private val view: UpNextView,
    private val player: VilosPlayer?,
    private val watchPagePresenter: WatchPagePresenter,
    private val playerIdle: PlayerIdleComponent,
    private val playerSettingsStorage: PlayerSettingsStorage,
    private val isTablet: Boolean
) : UpNextPresenter, VilosPlayerListener {

    /**
     * The asset shown now. At its end it is offered again when there is no next asset.
     */
    private var asset: PlayableAsset? = null
    /** The asset the idle player offers. */
    private var idleAsset: PlayableAsset? = null
    /** The asset the popup shows; null while it is not up. */
    private var popupAsset: PlayableAsset? = null
    /**
     * Set by closing the popup and cleared only by setAsset, so the countdown stays closed for the
     * rest of that asset, even after a seek.
     */
    private var isCountdownCancelled = false
    /**
     * Follows the toolbar callbacks; the popup is raised above the controls only while this is
     * true.
     */
    private var areControlsShown = false
    /**
     * Sizes from the last onLayout call; both are 0 until the first layout.
     */
    private var layerHeight = 0
    private var controlsHeight = 0

    init {
        player?.addPlayerListener(this)
    }

    override fun setAsset(asset: PlayableAsset, playheadMs: Long) {
        this.asset = asset
        isCountdownCancelled = false
        hidePopup()
        // Until the asset ends, the idle player offers the current asset from its start position.
        offerInIdle(UpNext(asset, playheadMs, isNextAsset = false))
        updateSkipNextButton()
    }

    override fun onTimeUpdate(currentPosition: Long) {
        val durationMs = player?.duration ?: return
        // A duration of 1,200,000 ms at 1,190,000 leaves 10,000 ms, inside the 15,000 ms window,
        // so the popup shows. At 1,180,000 it leaves 20,000 and the popup hides. A duration of 0
        // or less hides the popup.
        val remainingMs = durationMs - currentPosition
        val next = watchPagePresenter.nextAsset
        if (next == null || isCountdownCancelled || !playerSettingsStorage.isAutoplayEnabled ||
            durationMs <= 0 || remainingMs > COUNTDOWN_MS
        ) {
            // Also after a seek back out of the countdown.
            hidePopup()
            return
        }
        // The popup is bound only when the next asset changes, so its progress resets once per
        // popup and not on every tick.
        if (popupAsset != next) {
            popupAsset = next
            view.resetProgress()
            view.bindAsset(next)
        }
        // The timer gets the remaining time and the whole countdown, for example 10,000 of 15,000
        // ms.
        view.updateTimer(remainingMs, COUNTDOWN_MS)
    }

    override fun onEnded() {
        val next = watchPagePresenter.nextAsset
        when {
            // Uses the countdown's conditions. With autoplay on and the popup not closed, the next
            // asset plays. Otherwise it is offered in the idle player from 0, and with no next
            // asset the current one is offered at its durationMs.
            next != null && playerSettingsStorage.isAutoplayEnabled && !isCountdownCancelled -> playNext(next)
            next != null -> offerInIdle(UpNext(next, 0, isNextAsset = true))
            else -> asset?.let { offerInIdle(UpNext(it, it.durationMs, isNextAsset = false)) }
        }
    }

    override fun skipToNext() {
        // Does nothing without a next asset; updateSkipNextButton hides the button then.
        watchPagePresenter.nextAsset?.let(::playNext)
    }

    override fun onPopupClick() {
        // Plays the asset bound into the popup; does nothing while the popup is down.
        popupAsset?.let(::playNext)
    }

    override fun onPopupClose() {
        isCountdownCancelled = true
        hidePopup()
    }

    override fun onPlayerIdleClick() {
        // Goes through playAsset, so even the current asset offered again restarts from 0.
        idleAsset?.let(watchPagePresenter::playAsset)
    }

    override fun onToolbarShown() {
        areControlsShown = true
        // Refreshing when the controls appear lets the button reflect a next asset that became
        // known after setAsset.
        updateSkipNextButton()
        updatePopupContainer()
    }

    override fun onToolbarHidden() {
        areControlsShown = false
        updatePopupContainer()
    }

    override fun onLayout(layerHeight: Int, controlsHeight: Int) {
        this.layerHeight = layerHeight
        this.controlsHeight = controlsHeight
        updatePopupContainer()
    }

    private fun playNext(next: PlayableAsset) {
        hidePopup()
        // The button stays disabled until setAsset for the new asset enables it again, or hides it
        // when there is no next one.
        view.disableSkipNextButton()
        watchPagePresenter.playAsset(next)
    }

    private fun offerInIdle(upNext: UpNext) {
        // Remembers what the idle player was bound to, so an idle click plays that same asset.
        idleAsset = upNext.asset
        playerIdle.bind(upNext)
    }

    private fun hidePopup() {
        // Guarded so the fade-out runs only when a popup is up, not on every tick outside the
        // window.
        if (popupAsset != null) {
            popupAsset = null
            view.fadeOutUpNextPopup()
        }
    }

    private fun updateSkipNextButton() {
        if (watchPagePresenter.nextAsset == null) {
            view.hideSkipNextButton()
        } else {
            view.showSkipNextButton()
            view.enableSkipNextButton()
        }
    }

    private fun updatePopupContainer() {
        // A 600 px layer with 150 px of controls gives the popup a 450 px container above them. On
        // a phone in portrait the popup keeps its default container height.
        if (areControlsShown && (isTablet || view.isLandscape())) {
            view.setUpNextPopupContainerHeight(layerHeight - controlsHeight)
        } else {
            view.resetUpNextPopupContainerHeight()
        }
    }

    private companion object {
        /**
         * Length of the countdown window, also passed to the timer as the total.
         */
        const val COUNTDOWN_MS = 15_000L
    }
}
