/*
 * Sets the idle player's progress bar from an UpNext. The bar is hidden for the next asset or when
 * the playhead or duration is not positive; otherwise it shows a whole percentage.
 */
package app.shared.core.playback.frames.idle.progress

import app.shared.core.content.player.upnext.UpNext

/** The idle player's watch progress bar's presenter. */
interface PlayerIdleWatchProgressBarPresenter {
    fun setUpNext(upNext: UpNext)
}

/** Shows or hides the watch progress (a percentage). */
interface PlayerIdleWatchProgressView {
    fun hide()
    fun showProgress(progress: Int)
}

/** Shows how much of a started asset was watched; hidden for a next or unstarted asset. */
class PlayerIdleWatchProgressBarPresenterImpl(
    private val view: PlayerIdleWatchProgressView
) : PlayerIdleWatchProgressBarPresenter {

    override fun setUpNext(upNext: UpNext) {
        if (upNext.isNextAsset || upNext.playheadMs <= 0 || upNext.durationMs <= 0) {
            view.hide()
        } else {
            // Multiplying before dividing keeps integer precision: 599 ms of 1000 gives 59.
            view.showProgress((upNext.playheadMs * 100 / upNext.durationMs).toInt())
        }
    }
}
