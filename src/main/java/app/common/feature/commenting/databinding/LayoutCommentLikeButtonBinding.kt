/*
 * Holds the like button layout's views, looked up by id once when the binding is built.
 */
package app.common.feature.commenting.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.elbenia.crunchyroie.R

/** The views of layout_comment_like_button. */
class LayoutCommentLikeButtonBinding private constructor(val root: View) {
    val commentLikeImage: ImageView = root.findViewById(R.id.comment_like_image)
    val commentLikeAnimation: LottieAnimationView = root.findViewById(R.id.comment_like_animation)
    val commentLikesCount: TextView = root.findViewById(R.id.comment_likes_count)

    companion object {
        // Inflating with attach false keeps root as the layout's own top view while the parent
        // still supplies layout params; the view is then added by hand when asked.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean) = LayoutCommentLikeButtonBinding(
            inflater.inflate(R.layout.layout_comment_like_button, parent, false).also { if (attachToParent) parent.addView(it) }
        )
    }
}
