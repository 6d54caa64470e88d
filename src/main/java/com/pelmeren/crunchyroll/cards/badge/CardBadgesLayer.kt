/*
 * A card overlay that inflates its badge layout and turns three text badges (coming soon, premium,
 * mature) on or off. Its public presenter gets this layer as its CardBadgesView, so the presenter
 * can call the show and hide methods.
 */
package com.pelmeren.crunchyroll.cards.badge

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import cardbadges.CardBadgesPresenter
import cardbadges.CardBadgesPresenterImpl
import cardbadges.CardBadgesView
import com.elbenia.crunchyroie.R
import shared.main.core.views.bindView

class CardBadgesLayer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) :
    FrameLayout(context, attrs, 0),
    CardBadgesView {

    /**
     * These delegates look up ids in the layout that init inflates.
     */
    private val comingSoonStatus by bindView<TextView>(R.id.card_coming_soon_badge)
    private val premiumStatus by bindView<TextView>(R.id.card_premium_badge)
    private val matureStatus by bindView<TextView>(R.id.card_mature_badge)

    /**
     * This is built before init inflates the layout, so the presenter's constructor must not touch
     * the badges.
     */
    val presenter: CardBadgesPresenter = CardBadgesPresenterImpl(this)

    init {
        inflate(context, R.layout.layout_card_badges_layer, this)
    }

    override fun showComingSoonStatus() {
        comingSoonStatus.visibility = View.VISIBLE
    }

    override fun showMatureStatus() {
        matureStatus.visibility = View.VISIBLE
    }

    override fun showPremiumStatus() {
        premiumStatus.visibility = View.VISIBLE
    }

    /**
     * The show methods only make a badge visible, so call this first to clear badges left from an
     * earlier bind.
     */
    override fun hideStatuses() {
        comingSoonStatus.visibility = View.GONE
        premiumStatus.visibility = View.GONE
        matureStatus.visibility = View.GONE
    }
}
