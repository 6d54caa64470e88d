/*
 * Shows a content card's badges from its panel; several badges can show at once.
 */
package cardbadges

import com.pelmeren.crunchyroll.model.Panel
import lib.app.base.mvp.BasePresenter
import lib.app.base.mvp.Presenter

/** The badges a card can show. */
interface CardBadgesView {
    fun showComingSoonStatus()
    fun showMatureStatus()
    fun showPremiumStatus()
    fun hideStatuses()
}

/** Picks a card's badges from its panel. */
interface CardBadgesPresenter : Presenter {
    fun bind(panel: Panel?, isUserPremium: () -> Boolean)
}

/** Coming soon, premium (only for a user who isn't premium) and mature, each shown when the panel has it. */
class CardBadgesPresenterImpl(view: CardBadgesView) : BasePresenter<CardBadgesView>(view), CardBadgesPresenter {
    override fun bind(panel: Panel?, isUserPremium: () -> Boolean) {
        // Clearing first means a rebound card keeps no badge from its last panel, and a null panel
        // ends with none shown.
        view.hideStatuses()
        if (panel == null) return
        if (panel.availabilityStatus == COMING_SOON) view.showComingSoonStatus()
        // isUserPremium is called only for premium-only panels.
        if (panel.isPremiumOnly && !isUserPremium()) view.showPremiumStatus()
        if (panel.isMature) view.showMatureStatus()
    }

    private companion object {
        /**
         * Compared with the panel's availabilityStatus string exactly as written, so the match is
         * case-sensitive.
         */
        const val COMING_SOON = "comingSoon"
    }
}
