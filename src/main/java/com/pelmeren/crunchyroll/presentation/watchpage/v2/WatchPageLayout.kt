/*
 * Arranges the watch page's player container and scrollable content inside a ConstraintLayout that
 * inflates its own children from the watch_page_layout resource. Each WatchPageLayoutView method
 * builds a fresh LayoutParams and constrains the view against the root watch_page_layout view, the
 * landscape guideline and the no-network container, so no constraint from an earlier mode survives
 * a switch. Portrait puts the player across the top with the content beneath it. Landscape splits
 * the screen at the guideline, and fullscreen lets the player fill this layout. The presenter is
 * created on first access, from this view and the context.
 */
package com.pelmeren.crunchyroll.presentation.watchpage.v2

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updatePadding as setPadding
import com.pelmeren.crunchyroll.extensions.resetMargins
import com.pelmeren.crunchyroll.extensions.setMargins
import lib.common.app.ui.getDimenPixelSize as getDimensionPixelSize
import app.shared.common.presentation.watchpage.layout.WatchPageLayoutPresenter
import app.shared.common.presentation.watchpage.layout.WatchPageLayoutPresenterFactory
import app.shared.common.presentation.watchpage.layout.WatchPageLayoutView
import shared.main.core.views.bindView
import com.elbenia.crunchyroie.R

class WatchPageLayout(context: Context, attributeSet: AttributeSet?) : ConstraintLayout(context, attributeSet, 0), WatchPageLayoutView {

    private val playerContainer by bindView<View>(R.id.velocity_container)
    private val landscapePlayerGuideline by bindView<View>(R.id.player_landscape_guideline)
    private val watchPageView by bindView<View>(R.id.watch_page_layout)
    private val scrollableContent by bindView<View>(R.id.watch_page_scroll_container)
    private val noNetworkErrorContainer by bindView<View>(R.id.no_network_message_view_container)

    val watchPageLayoutPresenter: WatchPageLayoutPresenter by lazy(WatchPageLayoutPresenterFactory(this, context))

    private val activity: AppCompatActivity
        get() = context as AppCompatActivity

    init {
        // Inflating with this as the root attaches the layout's views here, and the id-bound
        // fields rely on that.
        ViewGroup.inflate(context, R.layout.watch_page_layout, this)
    }

    override fun setScrollableContentBelowPlayer() {
        scrollableContent.visibility = View.VISIBLE
        // MATCH_CONSTRAINT on both axes stretches the content between its constraints. It runs
        // from the player's bottom to the no-network container's top, and edge to edge across the
        // root view.
        val params = LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.MATCH_CONSTRAINT).apply {
            topToBottom = playerContainer.id
            leftToLeft = watchPageView.id
            bottomToTop = noNetworkErrorContainer.id
            rightToRight = watchPageView.id
        }
        scrollableContent.layoutParams = params
        scrollableContent.resetMargins()
    }

    override fun setScrollableContentLandscape() {
        scrollableContent.visibility = View.VISIBLE
        val params = LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.MATCH_CONSTRAINT).apply {
            leftToRight = landscapePlayerGuideline.id
            topToTop = watchPageView.id
            bottomToTop = noNetworkErrorContainer.id
            rightToRight = watchPageView.id
        }
        scrollableContent.layoutParams = params
        // The content is anchored to the root's top rather than to the player, so the top margin
        // of watch_page_toolbar_height is what pushes it down.
        scrollableContent.setMargins(top = resources.getDimensionPixelSize(R.dimen.watch_page_toolbar_height))
    }

    override fun setLandscapeLayout() {
        playerContainer.layoutParams = LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.MATCH_CONSTRAINT).apply {
            leftToLeft = watchPageView.id
            topToTop = watchPageView.id
            bottomToTop = noNetworkErrorContainer.id
            rightToLeft = landscapePlayerGuideline.id
        }
        // Clears all four paddings, including the bottom padding that portrait mode sets.
        playerContainer.setPadding(0, 0, 0, 0)
    }

    override fun setPortraitLayout() {
        playerContainer.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            leftToLeft = watchPageView.id
            rightToRight = watchPageView.id
            topToTop = watchPageView.id
        }
        // Only the bottom padding changes, because updatePadding with a named argument keeps the
        // other sides as they are.
        playerContainer.setPadding(
                bottom = getDimensionPixelSize(R.dimen.video_player_padding_bottom))
    }

    override fun setFullscreenLayout() {
        playerContainer.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        playerContainer.setPadding(0,0,0,0)
    }

    override fun hideScrollableContent() {
        scrollableContent.visibility = View.GONE
    }

    /**
     * The context must be a WatchPageActivity, or the cast throws ClassCastException.
     */
    override fun isPlayerFullscreen(): Boolean =
            (context as WatchPageActivity)
                    .watchPageComponent
                    .playerModule
                    .isInFullScreen()
}
