/*
 * Draws a status overlay on a playable asset item: a text badge, an icon and a background tint,
 * each taken from the PlayableAssetStatus it is given. The public presenter is built with this
 * layer as its view, and the show and hide methods here are what it calls to change the overlay.
 * The hide methods only change visibility, while the show methods also bind the status's
 * resources.
 */
package com.pelmeren.crunchyroll.presentation.content.assets.list.item.overlay

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.elbenia.crunchyroie.R
import shared.main.core.views.bindView
import lib.common.app.presentation.content.assets.list.item.PlayableAssetStatus
import lib.common.app.presentation.content.assets.list.item.overlay.AssetStatePresenter
import lib.common.app.presentation.content.assets.list.item.overlay.AssetStatePresenterImpl
import lib.common.app.presentation.content.assets.list.item.overlay.PlayableAssetStateView

class PlayableAssetStateLayer(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs, 0), PlayableAssetStateView {

    private val statusText by bindView<TextView>(R.id.status_text)
    private val statusIcon by bindView<ImageView>(R.id.status_image)
    val presenter: AssetStatePresenter = AssetStatePresenterImpl(view = this)

    init {
        inflate(context, R.layout.layout_playable_asset_state_layer, this)
    }

    override fun showStatus(status: PlayableAssetStatus) {
        statusText.visibility = View.VISIBLE
        statusText.setText(status.text)
        // The status carries resource ids, so its colors are resolved through getColor before use.
        statusText.setTextColor(statusText.context.getColor(status.textColor))
        statusText.setBackgroundColor(statusText.context.getColor(status.textBackgroundColor))
    }

    override fun hideStatusText() {
        statusText.visibility = View.GONE
    }

    override fun showStatusIcon(status: PlayableAssetStatus) {
        statusIcon.visibility = View.VISIBLE
        statusIcon.setImageResource(status.icon)
        // The status object itself is the format argument, so its string form fills the
        // description placeholder.
        statusIcon.contentDescription = statusIcon.context.getString(
            R.string.desc_episode_status,
            status
        )
    }

    override fun hideStatusIcon() {
        statusIcon.visibility = View.GONE
    }

    override fun hideView() {
        visibility = View.GONE
    }

    override fun showView() {
        visibility = View.VISIBLE
    }

    override fun setBackgroundColor(status: PlayableAssetStatus) {
        // Passes an Int, so this resolves to the framework's setBackgroundColor(Int) and tints the
        // whole layer rather than just the text badge.
        setBackgroundColor(context.getColor(status.backgroundColor))
    }
}
