/*
 * Gives a content card one status from its panel; the view both shows that status and tints the
 * card with its overlay colour. The enum carries each status's icon, overlay colour and spoken
 * text.
 */
package cardstate

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.elbenia.crunchyroie.R
import com.pelmeren.crunchyroll.model.Panel
import lib.app.base.mvp.BasePresenter
import lib.app.base.mvp.Presenter

/** A card's state: its icon and the colour over the card; [description] is its spoken form. */
enum class CardStatus(@DrawableRes val iconResId: Int, @ColorRes val overlayColorResId: Int, private val description: String) {
    AVAILABLE(0, android.R.color.transparent, "available"),
    COMING_SOON(R.drawable.ic_card_coming_soon, R.color.card_overlay_dim, "coming soon"),
    PREMIUM(R.drawable.ic_card_premium, R.color.card_overlay_dim, "premium"),
    MATURE(R.drawable.ic_card_mature, R.color.card_overlay_dim, "mature");

    /**
     * toString gives the spoken description, so string templates and logs print it rather than the
     * constant name.
     */
    override fun toString() = description
}

/** A card's state layer. */
interface CardStateView {
    fun showStatus(status: CardStatus)
    fun setOverlayColor(status: CardStatus)
}

/** Sets a card's state from its panel. */
interface CardStatePresenter : Presenter {
    fun bind(panel: Panel?, isUserPremium: () -> Boolean)
}

/** Coming soon first, then premium (only for a user who isn't premium), then mature; else available. */
class CardStatePresenterImpl(view: CardStateView) : BasePresenter<CardStateView>(view), CardStatePresenter {
    override fun bind(panel: Panel?, isUserPremium: () -> Boolean) {
        // Only the first matching rule counts: a coming-soon mature panel is COMING_SOON, and a
        // premium-only mature panel is PREMIUM for a non-premium user but MATURE for a premium
        // one.
        val status = when {
            panel == null -> CardStatus.AVAILABLE
            panel.availabilityStatus == "comingSoon" -> CardStatus.COMING_SOON
            panel.isPremiumOnly && !isUserPremium() -> CardStatus.PREMIUM
            panel.isMature -> CardStatus.MATURE
            else -> CardStatus.AVAILABLE
        }
        view.showStatus(status)
        view.setOverlayColor(status)
    }
}
