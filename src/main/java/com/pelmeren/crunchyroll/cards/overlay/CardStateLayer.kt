/*
 * A card overlay that shows a status icon and tints its own background. bind hands the panel and a
 * premium check to a presenter that holds this layer as its CardStateView, and the presenter calls
 * back showStatus and setOverlayColor with a CardStatus.
 */
package com.pelmeren.crunchyroll.cards.overlay

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import cardstate.CardStatePresenter
import cardstate.CardStatePresenterImpl
import cardstate.CardStateView
import cardstate.CardStatus
import com.elbenia.crunchyroie.R
import com.pelmeren.crunchyroll.model.Panel
import shared.main.core.views.bindView

class CardStateLayer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs, 0),
    CardStateView {

    private val statusIcon by bindView<ImageView>(R.id.card_status_image)

    private val presenter: CardStatePresenter = CardStatePresenterImpl(this)

    init {
        inflate(context, R.layout.layout_card_state_layer, this)
    }

    /**
     * The panel may be null and is passed on as it is. The wrapping lambda runs isUserPremium only
     * when the presenter calls it, not at bind time.
     */
    fun bind(panel: Panel?, isUserPremium: () -> Boolean) {
        presenter.bind(panel) { isUserPremium() }
    }

    override fun showStatus(status: CardStatus) {
        statusIcon.setImageResource(status.iconResId)
        // The status goes into the description string through its string form.
        statusIcon.contentDescription = context.getString(R.string.desc_episode_status, status)
    }

    override fun setOverlayColor(status: CardStatus) {
        setBackgroundColor(ContextCompat.getColor(context, status.overlayColorResId))
    }
}
