/*
 * Shows the watch page loading placeholder and forwards actions to a presenter, which reveals the
 * episode rating and comments sections through the view methods. The presenter is built lazily
 * from the factory, so the first dispatchAction creates it.
 */
package com.pelmeren.crunchyroll.presentation.watchpage.v2.loading

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.elbenia.crunchyroie.R
import shared.main.core.views.bindView
import views.modifyConstraints
import watchloading.WatchPageLoadingAction
import watchloading.WatchPageLoadingPresenter
import watchloading.WatchPageLoadingPresenterFactory
import watchloading.WatchPageLoadingView

class WatchPageLoadingLayout(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs), WatchPageLoadingView {

    /**
     * Resolved from the inflated layout; it owns the constraints that showEpisodeRating edits.
     */
    private val titleContainer: ConstraintLayout by bindView(R.id.title_container)

    private val episodeRatingContainer: View by bindView(R.id.episode_rating)

    private val commentsContainer: View by bindView(R.id.comments_container)

    private val presenter: WatchPageLoadingPresenter by lazy(WatchPageLoadingPresenterFactory(this))

    init {
        // Attaches the children of layout_watch_page_loading directly to this FrameLayout, so the
        // bound views above live inside it.
        inflate(context, R.layout.layout_watch_page_loading, this)
    }

    fun dispatchAction(action: WatchPageLoadingAction) {
        presenter.onAction(action)
    }

    override fun showEpisodeRating() {
        // The rating is shown before action_buttons is re-anchored below it. connect replaces
        // any earlier top constraint of that view.
        episodeRatingContainer.visibility = View.VISIBLE
        // Anchors the action buttons below the episode rating
        titleContainer.modifyConstraints {
            connect(
                R.id.action_buttons,
                ConstraintSet.TOP,
                episodeRatingContainer.id,
                ConstraintSet.BOTTOM
            )
        }
    }

    /**
     * Only makes the section visible; nothing in this class hides it again.
     */
    override fun showComments() {
        commentsContainer.visibility = View.VISIBLE
    }
}
