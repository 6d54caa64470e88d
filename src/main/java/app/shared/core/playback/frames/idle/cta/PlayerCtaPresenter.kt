/*
 * Chooses what the idle player's call to action shows for an offered asset. The presenter builds
 * one availability provider from the user benefits store (the shared instance, or a new one on the
 * application context). On each setUpNext it sets the title, asks the provider for the asset's
 * availability, and maps that answer, the view's online flag and the asset's watch state onto
 * exactly one view state.
 */
package app.shared.core.playback.frames.idle.cta

import android.content.Context
import app.shared.core.content.player.upnext.UpNext
import com.elbenia.crunchyroie.R
import com.pelmeren.crunchyroll.model.isWatchingComplete
import shared.app.core.benefits.UserBenefitsStore
import shared.app.core.benefits.UserBenefitsStoreImpl
import shared.main.core.availability.ContentAvailabilityProvider
import shared.main.core.availability.ContentAvailabilityProviderImpl
import shared.main.core.ui.content.upnext.popup.UserBenefitsDataSource

/** The idle player's call to action. */
interface PlayerCtaPresenter {
    fun setUpNext(upNext: UpNext)
}

/** The call-to-action states the presenter picks from. */
interface PlayerCtaView {
    /** False on the offline watch page. */
    val watchPageOnline: Boolean

    fun setTitleText(text: String)
    fun showUpNextState()
    fun showStartWatching()
    fun showContinueWatching()
    fun showWatchAgain()
    fun showPremiumState()

    /** Premium offline: "Watch with" the subscription tier [skuTitleResId]. */
    fun setOfflinePremiumState(skuTitleResId: Int)
    fun showUnavailable()
    fun showMatureLabel()
}

/**
 * Picks the call to action for the asset offered: unavailable (also coming soon), premium for a
 * user without premium (offline: the tier that has offline viewing), the mature label when mature
 * content is blocked; else up next for the next asset, and start, continue or watch again by how
 * far it was watched. Premium is told by the user's benefits.
 */
class PlayerCtaPresenterImpl(
    private val view: PlayerCtaView,
    context: Context
) : PlayerCtaPresenter {
    /**
     * Built once per presenter; the fallback store gets the application context, not the passed
     * context.
     */
    private val availabilityProvider: ContentAvailabilityProvider = ContentAvailabilityProviderImpl(
        UserBenefitsDataSource(UserBenefitsStore.instance ?: UserBenefitsStoreImpl(context.applicationContext))
    )

    override fun setUpNext(upNext: UpNext) {
        view.setTitleText(upNext.asset.title)
        // Availability wins over watch state: an unavailable, coming-soon, premium or
        // mature-blocked asset never shows up next, start, continue or watch again.
        when (availabilityProvider.availabilityOf(upNext.asset)) {
            ContentAvailabilityProvider.UNAVAILABLE, ContentAvailabilityProvider.COMING_SOON -> view.showUnavailable()
            ContentAvailabilityProvider.PREMIUM ->
                if (view.watchPageOnline) view.showPremiumState() else view.setOfflinePremiumState(R.string.cr_plus_tier_mega_fan)
            ContentAvailabilityProvider.MATURE_BLOCKED -> view.showMatureLabel()
            else -> when {
                upNext.isNextAsset -> view.showUpNextState()
                upNext.asset.isWatchingComplete(upNext.playheadMs) -> view.showWatchAgain()
                upNext.playheadMs > 0 -> view.showContinueWatching()
                else -> view.showStartWatching()
            }
        }
    }
}
