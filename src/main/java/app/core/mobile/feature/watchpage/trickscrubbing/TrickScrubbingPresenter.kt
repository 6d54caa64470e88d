/*
 * Loads trick-scrubbing frames for each asset the watch page plays and connects them to the
 * player's timeline. Each asset change cancels the previous load and clears the timeline before
 * starting a new load on the main scope. onDestroy cancels the scope, which stops any load still
 * running.
 */
package app.core.mobile.feature.watchpage.trickscrubbing

import com.pelmeren.crunchyroll.model.PlayableAsset
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import lib.app.base.mvp.Presenter
import lib.common.widgets.trickscrubbing.bif.BifFile
import timber.log.Timber

/** The player view that shows trick-scrubbing frames over its timeline. */
interface TrickScrubbingView {
    fun showBifFile(bifFile: BifFile)
    fun connectTimelineToTrickScrubbing()
    fun clearTimelineUpdate()
}

interface TrickScrubbingPresenter : Presenter {
    /** The watch page plays [asset] now. */
    fun onAssetChanged(asset: PlayableAsset)
}

/**
 * Trick scrubbing for the asset the watch page plays: its BIF file is loaded and given to [view],
 * whose timeline is then connected to it; without one (or while it loads) the timeline is not.
 */
class TrickScrubbingPresenterImpl(
    private val view: TrickScrubbingView,
    private val interactor: TrickScrubbingInteractor
) : TrickScrubbingPresenter {
    private val scope = MainScope()
    private var loading: Job? = null

    override fun onAssetChanged(asset: PlayableAsset) {
        // Cancelling first stops a slow load for the previous asset from finishing after this
        // change and showing its frames.
        loading?.cancel()
        view.clearTimelineUpdate()
        loading = scope.launch {
            val bifFile = try {
                interactor.getBifFile(asset)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Timber.w(e, "No trick scrubbing for %s", asset.id)
                // Any other failure is treated as no BIF file, and the timeline stays unconnected.
                null
            } ?: return@launch
            view.showBifFile(bifFile)
            view.connectTimelineToTrickScrubbing()
        }
    }

    override fun onDestroy() = scope.cancel()
}
