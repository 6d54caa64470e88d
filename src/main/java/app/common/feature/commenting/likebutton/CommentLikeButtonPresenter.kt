/*
 * Keeps a local copy of the liked flag and the count. bind resets them, and clicks change them at
 * once with no outside call. Every change ends in showCount, which formats the count compactly or
 * hides it.
 */
package app.common.feature.commenting.likebutton

import app.common.util.format.CompactNumberFormatter
import lib.app.base.mvp.BasePresenter
import lib.app.base.mvp.Presenter

/** A comment's like button. */
interface CommentLikeButtonView {
    fun setLiked()
    fun setUnliked()
    fun animateLike()
    fun animateUnlike()
    fun cancelAnimation()
    fun resetAnimation()
    fun showLikesCount()
    fun hideLikesCount()
    fun setLikesCount(likesCount: String)
    fun setEnabled(enabled: Boolean)
}

/** Shows a comment's like state and count; a click likes or unlikes it. */
interface CommentLikeButtonPresenter : Presenter {
    fun bind(isLiked: Boolean, likesCount: Int, isEnabled: Boolean)
    fun onLikeClick()
}

/** The count shows only when someone liked the comment; a like or unlike plays its animation. */
class CommentLikeButtonPresenterImpl(
    view: CommentLikeButtonView,
    private val compactNumberFormatter: CompactNumberFormatter
) : BasePresenter<CommentLikeButtonView>(view), CommentLikeButtonPresenter {
    private var isLiked = false
    private var likesCount = 0

    /**
     * Any running animation is stopped and reset first, so a new bind shows its state without an
     * earlier like animation on top.
     */
    override fun bind(isLiked: Boolean, likesCount: Int, isEnabled: Boolean) {
        this.isLiked = isLiked
        this.likesCount = likesCount
        view.cancelAnimation()
        view.resetAnimation()
        if (isLiked) view.setLiked() else view.setUnliked()
        showCount()
        view.setEnabled(isEnabled)
    }

    /**
     * For example, unliked with 0 likes: a click gives liked, 1, and shows "1"; a second click
     * gives 0 and hides the count.
     */
    override fun onLikeClick() {
        isLiked = !isLiked
        if (isLiked) {
            likesCount++
            view.setLiked()
            view.animateLike()
        } else {
            likesCount--
            view.setUnliked()
            view.animateUnlike()
        }
        showCount()
    }

    private fun showCount() {
        // Zero and negative counts are both hidden.
        if (likesCount > 0) {
            view.setLikesCount(compactNumberFormatter.format(likesCount))
            view.showLikesCount()
        } else {
            view.hideLikesCount()
        }
    }
}
