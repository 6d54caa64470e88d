/*
 * Presenter and passive view for the up-next popup; the icon choice depends on
 * ContentAvailabilityProvider's PREMIUM status, and the countdown arrives from outside through
 * updateTimer.
 */
package shared.main.core.ui.content.upnext.popup

import android.content.Context
import com.elbenia.crunchyroie.R
import com.pelmeren.crunchyroll.api.etp.model.Image
import com.pelmeren.crunchyroll.model.PlayableAsset
import shared.main.core.availability.ContentAvailabilityProvider
import kotlin.math.ceil

/** The up-next popup's presenter: the next asset and the countdown to it. */
interface UpNextPopupPresenter {
    fun bind(asset: PlayableAsset)
    fun updateTimer(remainingTimeMs: Long, totalTimeMs: Long)
    fun reset()
}

/** What the popup's presenter shows. */
interface UpNextPopupView {
    fun isPopupVisible(): Boolean
    fun fadeIn()
    fun setThumbnails(thumbnails: List<Image>)
    fun setTitle(title: String)
    fun setPremiumIcon()
    fun setPlayIcon()
    fun setRemainingTime(text: String)

    /** The countdown's progress, 0 to 100. */
    fun setProgress(progress: Int)
}

/**
 * Shows the next asset (with the premium icon when the user cannot play it without premium) and
 * fades the popup in; the countdown shows the seconds left and how much of it has run.
 */
class UpNextPopupPresenterImpl(
    private val view: UpNextPopupView,
    private val context: Context,
    private val availabilityProvider: ContentAvailabilityProvider
) : UpNextPopupPresenter {

    override fun bind(asset: PlayableAsset) {
        view.setTitle(asset.title)
        view.setThumbnails(asset.thumbnails)
        if (availabilityProvider.availabilityOf(asset) == ContentAvailabilityProvider.PREMIUM) {
            view.setPremiumIcon()
        } else {
            view.setPlayIcon()
        }
        // Rebinding while visible updates the title, thumbnails and icon without another fade.
        if (!view.isPopupVisible()) view.fadeIn()
    }

    override fun updateTimer(remainingTimeMs: Long, totalTimeMs: Long) {
        // Rounds up and never below zero: 2500 ms shows 3, 1 ms shows 1, and -200 shows 0.
        val seconds = ceil(remainingTimeMs.coerceAtLeast(0) / 1000.0).toInt()
        view.setRemainingTime(context.getString(R.string.up_next_popup_remaining_time, seconds))
        // With 10000 total and 2500 left, progress is 75; more left than total gives a negative
        // value clamped to 0, and a total of 0 or less skips the update, avoiding division by
        // zero.
        if (totalTimeMs > 0) view.setProgress(((totalTimeMs - remainingTimeMs) * 100 / totalTimeMs).toInt().coerceIn(0, 100))
    }

    /**
     * Resets only the bar; the remaining-time text keeps its last value.
     */
    override fun reset() = view.setProgress(0)
}
