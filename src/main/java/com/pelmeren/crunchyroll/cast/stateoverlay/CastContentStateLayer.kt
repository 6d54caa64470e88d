/*
 * Provides the overlay view for a cast asset's availability state: an icon, a title and an
 * optional action button. Calling bind creates a presenter, which works out from the asset which
 * state applies and then drives this layer through the CastContentStateView callbacks. A click on
 * the button container goes back to the presenter, which may in turn call startSubscriptionFlow on
 * this layer.
 */
package com.pelmeren.crunchyroll.cast.stateoverlay

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.elbenia.crunchyroie.R
import com.pelmeren.crunchyroll.model.PlayableAsset
import com.pelmeren.analytics.Analytics
import shared.main.core.views.bindView
import shared.feature.di.AppGraph

class CastContentStateLayer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), CastContentStateView {

    private val stateActionButtonContainer: ViewGroup by bindView(R.id.cast_content_state_action_button_container)
    private val stateTitle: TextView by bindView(R.id.cast_content_state_title)
    private val stateIcon: ImageView by bindView(R.id.cast_content_state_icon)

    /**
     * Set only by bind, so a click on the container before bind reads it uninitialized and throws.
     */
    private lateinit var presenter: CastContentStatePresenter

    init {
        inflate(context, R.layout.layout_cast_content_state_layer, this)
        // The whole container takes the click, but the clicked view reported to the presenter is
        // the subscription button text found in this layer's inflated tree.
        stateActionButtonContainer.setOnClickListener {
            presenter.onActionClick(
                AppGraph.clickedView(findViewById<TextView>(R.id.subscription_button_text), null)
            )
        }
    }

    fun bind(asset: PlayableAsset) {
        // Each bind builds a new presenter with its own analytics, so the layer can be rebound to
        // another asset and later clicks go to the newest presenter.
        presenter = CastContentStatePresenter.create(this, CastContentStateAnalytics.create(Analytics))
        presenter.bind(asset)
    }

    override fun setIconImage(drawableResId: Int) {
        stateIcon.setImageResource(drawableResId)
    }

    override fun setIconDescription(textResId: Int) {
        stateIcon.contentDescription = resources.getString(textResId)
    }

    override fun setTitleText(textResId: Int) {
        stateTitle.setText(textResId)
    }

    /**
     * The factory gets this layer's context, the new button replaces any that an earlier bind
     * added, and the container is shown only once a button is added.
     */
    override fun createActionButton(createActionButton: (Context) -> View) {
        val actionButton = createActionButton(context)
        stateActionButtonContainer.removeAllViews()
        stateActionButtonContainer.addView(actionButton)
        stateActionButtonContainer.visibility = View.VISIBLE
    }

    override fun startSubscriptionFlow() {
        // Uses this layer's context to open the flow; the presenter calls this only for the
        // premium state.
        AppGraph.get().dependenciesHolder.startSubscriptionFlow(context)
    }

    override fun hideView() {
        // GONE also frees the layer's layout space, unlike INVISIBLE.
        visibility = View.GONE
    }

    override fun showView() {
        visibility = View.VISIBLE
    }

    override fun hideActionButtonContainer() {
        stateActionButtonContainer.visibility = View.GONE
    }
}
