/*
 * Inflates the like-button layout into this frame and implements CommentLikeButtonView, so the
 * presenter it creates can drive the layout through these callbacks. setLiked and setUnliked set
 * the root's selected flag and its content description. animateLike and animateUnlike hide the
 * static image, load an animation and play it. resetAnimation returns to the static image. The
 * likes count is shown, hidden or set as ready-made text.
 */
package com.pelmeren.crunchyroll.commenting.likebutton

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.common.feature.commenting.databinding.LayoutCommentLikeButtonBinding
import app.common.feature.commenting.likebutton.CommentLikeButtonPresenter
import app.common.feature.commenting.likebutton.CommentLikeButtonPresenterImpl
import app.common.feature.commenting.likebutton.CommentLikeButtonView
import app.common.util.format.CompactNumberFormatter
import com.elbenia.crunchyroie.R

class CommentLikeButtonLayout(context: Context, attributeSet: AttributeSet?) :
    FrameLayout(context, attributeSet), CommentLikeButtonView {

    /**
     * Gets this layout as its view and a number formatter built from the same context; it is
     * public so outer code can reach it.
     */
    val presenter: CommentLikeButtonPresenter = CommentLikeButtonPresenterImpl(
        view = this,
        compactNumberFormatter = CompactNumberFormatter(context)
    )

    /**
     * Inflated with attachToRoot false and then added in also, so the inflated root becomes a
     * child of this FrameLayout.
     */
    private val binding = LayoutCommentLikeButtonBinding.inflate(
        LayoutInflater.from(context),
        this,
        false
    ).also {
        addView(it.root)
    }

    override fun cancelAnimation() {
        binding.commentLikeAnimation.cancelAnimation()
    }

    override fun setUnliked() {
        // The selected flag and the content description change together, so the visual state and
        // the screen-reader text stay in step.
        binding.root.isSelected = false
        binding.root.contentDescription = resources.getString(
            R.string.commenting_desc_comment_like_button_not_liked
        )
    }

    override fun setLiked() {
        binding.root.isSelected = true
        binding.root.contentDescription = resources.getString(
            R.string.commenting_desc_comment_like_button_liked
        )
    }

    /**
     * Shows the static image again, hides the animation and rewinds it to 0, so the next play
     * starts from its first frame.
     */
    override fun resetAnimation() {
        binding.commentLikeImage.visibility = View.VISIBLE
        binding.commentLikeAnimation.visibility = View.INVISIBLE
        binding.commentLikeAnimation.progress = 0f
    }

    private fun showLikeAnimation() {
        // INVISIBLE rather than GONE keeps both views in layout, so swapping between them does not
        // change the measured size.
        binding.commentLikeImage.visibility = View.INVISIBLE
        binding.commentLikeAnimation.visibility = View.VISIBLE
    }

    override fun animateUnlike() {
        showLikeAnimation()
        binding.commentLikeAnimation.run {
            // The same animation view serves both like and unlike, so the resource is set again
            // before each play.
            setAnimation(R.raw.unlike)
            playAnimation()
        }
    }

    override fun animateLike() {
        showLikeAnimation()
        binding.commentLikeAnimation.run {
            setAnimation(R.raw.like)
            playAnimation()
        }
    }

    override fun showLikesCount() {
        binding.commentLikesCount.visibility = View.VISIBLE
    }

    override fun hideLikesCount() {
        // GONE removes the count from layout, unlike the INVISIBLE toggles used for the image and
        // the animation.
        binding.commentLikesCount.visibility = View.GONE
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Reads back the flag that super just set and copies it to the inflated root, which is a
        // separate child view.
        binding.root.isEnabled = isEnabled
    }

    override fun setLikesCount(likesCount: String) {
        binding.commentLikesCount.text = likesCount
    }
}
