/*
 * Lays out the video player and the content-info pane in one LinearLayout, stacked in portrait or
 * side by side in landscape. The presenter behind VideoContentView drives it. The orientation
 * setters choose how the children stack, the height, width-percent and info-pane methods replace
 * each child's LayoutParams, and the reset methods return both children to full size. Through the
 * activity property it also toggles the host's system bars, toolbar back button and root padding.
 * It links the timeline to the trick-scrubbing layout and forwards BIF files to that layout's
 * presenter.
 */
package com.pelmeren.crunchyroll.presentation.content

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.widget.LinearLayout
import com.elbenia.crunchyroie.R
import com.pelmeren.crunchyroll.player.controls.VideoControlsLayout
import com.pelmeren.crunchyroll.player.controls.timeline.VideoPlayerTimelineLayout
import com.pelmeren.widgets.trickscrubbing.TrickScrubbingLayout
import app.core.ui.BaseActivity
import shared.main.core.views.bindView
import lib.common.app.extensions.getHorizontalPadding
import lib.common.app.extensions.getScreenWidth
import lib.common.app.presentation.content.VideoContentView
import lib.common.app.ui.ViewInsetsListener
import lib.common.app.ui.getDimenPixelSize
import com.pelmeren.crunchyroll.extensions.setMargins
import androidx.core.view.updatePadding
import lib.common.widgets.trickscrubbing.bif.BifFile

class VideoContentLayout(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs, 0),
    VideoContentView {

    private val videoPlayerContainer by bindView<ViewGroup>(R.id.video_player_container)
    private val videoContentInfoContainer by bindView<ViewGroup>(R.id.video_content_info_container)
    private val verticalShadowDivider by bindView<View>(R.id.divider_shadow_image)
    private val videoControls by bindView<VideoControlsLayout>(R.id.video_controls)
    private val timeLine by bindView<VideoPlayerTimelineLayout>(R.id.timeline)
    private val trickScrubbing by bindView<TrickScrubbingLayout>(R.id.trick_scrubbing_view)

    init {
        // The bound views live in this inflated layout, so none of them can be used before this
        // inflate runs.
        inflate(context, R.layout.video_content_layout, this)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        orientation = VERTICAL
    }

    override fun applyPaddings() {
        val playerPaddingBottom = resources.getDimensionPixelSize(R.dimen.video_player_padding_bottom)
        videoPlayerContainer.updatePadding(bottom = playerPaddingBottom)
        // Lets the player's children draw into the bottom padding instead of being clipped at it,
        // and requestLayout makes the new padding take effect in the next layout pass.
        videoPlayerContainer.clipToPadding = false
        videoPlayerContainer.requestLayout()
        val videoControlsMarginBottom = resources.getDimensionPixelSize(R.dimen.video_controls_margin_bottom)
        videoControls.setMargins(bottom = videoControlsMarginBottom)
        val paddingHorizontal = getDimenPixelSize(R.dimen.trick_scrubbing_view_padding_horizontal)
        trickScrubbing.updatePadding(
            left = paddingHorizontal,
            right = paddingHorizontal
        )
    }

    /**
     * Assumes the view was inflated with a BaseActivity context; with any other context, every
     * activity call here throws a ClassCastException.
     */
    private val activity: BaseActivity
        get() = context as BaseActivity

    override fun setHorizontalOrientation() {
        orientation = HORIZONTAL
    }

    override fun setPlayerWidthPercent(widthPercent: Float) {
        // A width of 0 with a weight lets LinearLayout share out the width by weight, which only
        // splits the row when the orientation is HORIZONTAL.
        videoPlayerContainer.layoutParams = LayoutParams(0, LayoutParams.MATCH_PARENT, widthPercent)
        verticalShadowDivider.visibility = View.VISIBLE
    }

    /**
     * Reads the weight left by setPlayerWidthPercent, so that must run first. A player weight of
     * 0.6 gives the pane 0.4, while after resetPlayerLayout the weight is 0 and the pane gets 1.
     */
    override fun setInfoContainerWeight() {
        // The pane takes the width the player's weight leaves.
        videoContentInfoContainer.layoutParams =
            LayoutParams(0, LayoutParams.MATCH_PARENT, 1f - (videoPlayerContainer.layoutParams as LayoutParams).weight)
    }

    override fun hideSystemUi() {
        // On Android 11 and above, the insets controller hides the bars and lets a swipe show them
        // briefly; if the controller is null, nothing is hidden. Older versions get the immersive
        // sticky flags instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.window.insetsController?.apply {
                systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                hide(WindowInsets.Type.systemBars())
            }
        } else {
            @Suppress("DEPRECATION")
            activity.window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
        // The divider between the player and the pane is hidden in fullscreen;
        // setPlayerWidthPercent shows it again.
        verticalShadowDivider.visibility = View.GONE
    }

    override fun setVerticalOrientation() {
        orientation = VERTICAL
    }

    override fun setPlayerHeightPortrait() {
        val videoPlayerPaddingBottom = resources.getDimensionPixelSize(R.dimen.video_player_padding_bottom)
        // Uses the shorter screen side so the result does not depend on rotation. On a 1080 by
        // 2340 display, 1080 × 0.5625 = 607.5, which truncates to 607, plus the bottom padding.
        val videoPlayerHeight = (Math.min(
            context.resources.displayMetrics.heightPixels,
            context.resources.displayMetrics.widthPixels
        ) * VIDEO_RATIO).toInt() + videoPlayerPaddingBottom

        videoPlayerContainer.layoutParams =
            LayoutParams(LayoutParams.MATCH_PARENT, videoPlayerHeight)
    }

    override fun resetPlayerLayout() {
        videoPlayerContainer.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    override fun clearTimelineUpdate() {
        timeLine.onTimelineUpdate = null
    }

    override fun connectTimelineToTrickScrubbing() {
        // From here the timeline sends its updates to the trick-scrubbing layout;
        // clearTimelineUpdate sets the listener to null to stop them.
        timeLine.onTimelineUpdate = trickScrubbing
    }

    override fun showBifFile(bifFile: BifFile) {
        trickScrubbing.presenter.showBifFile(bifFile)
    }

    override fun hideToolbarBackButton() = activity.hideToolbarBackButton()

    override fun showToolbarBackButton() = activity.showToolbarBackButton()

    override fun isControlsVisible() = videoControls.component.areControlsShown

    override fun hideControls() = videoControls.component.hideControls()

    override fun closeScreen() = activity.finish()

    override fun popBackStack() {
        activity.supportFragmentManager.popBackStack()
    }

    override fun resetInfoContainerLayout() {
        videoContentInfoContainer.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    override fun setInfoContainerWidth() {
        val infoContainerWidth = resources.getDimension(R.dimen.video_content_info_width).toInt()
        videoContentInfoContainer.layoutParams = LayoutParams(infoContainerWidth, LayoutParams.MATCH_PARENT)
    }

    override fun applyActivityPadding() {
        // updatePadding changes only the top edge; clearActivityPadding later zeroes all four
        // edges.
        getActivityContainer().updatePadding(
            top = context.applicationContext.getHorizontalPadding()
        )
    }

    override fun clearActivityPadding() {
        getActivityContainer().setPadding(0, 0, 0, 0)
    }

    override fun setPlayerHeightLandscape() {
        val videoPlayerPaddingBottom = resources.getDimensionPixelSize(R.dimen.video_player_padding_bottom)
        // If getScreenWidth returns 1920, the player is 1080 pixels tall plus the bottom padding,
        // which fits a 16:9 frame at full width.
        val videoPlayerHeight = (context.getScreenWidth() * VIDEO_RATIO).toInt() +
            videoPlayerPaddingBottom
        videoPlayerContainer.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, videoPlayerHeight)
        verticalShadowDivider.visibility = View.GONE
    }

    override fun showSystemUi() {
        // Undoes hideSystemUi: the window fits system windows again and the bars reappear. Before
        // Android 11, setting the flags to LAYOUT_STABLE alone clears every hide and immersive
        // flag that hideSystemUi set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.window.setDecorFitsSystemWindows(true)
            activity.window.insetsController?.show(WindowInsets.Type.systemBars())
            activity.window.decorView.setOnApplyWindowInsetsListener(ViewInsetsListener)
        } else {
            @Suppress("DEPRECATION")
            activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
    }

    private fun getActivityContainer(): View {
        // The first child of android.R.id.content is the root of the activity's own content
        // layout, and that root is what the padding methods adjust.
        val rootView = activity.findViewById<View>(android.R.id.content) as ViewGroup
        return rootView.getChildAt(0)
    }
}

// Height to width ratio of a 16:9 video
private const val VIDEO_RATIO = 0.5625
