/*
 * Hosts a seek bar with current-time and duration labels and acts as the view for a timeline
 * presenter. bind() must run before setAsset, onConfigurationChanged or detachment, because it
 * creates and registers the DefaultTimelinePresenter that those methods use. Each seek bar event
 * goes first to the presenter, then to the layout's own callbacks, then to the optional
 * onTimelineUpdate listener. The presenter pushes duration, buffer and position back in
 * milliseconds, and these become the seek bar's max, secondaryProgress and progress.
 */
package com.pelmeren.crunchyroll.player.controls.timeline

import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.elbenia.crunchyroie.R
import com.pelmeren.crunchyroll.extensions.setMargins
import com.pelmeren.crunchyroll.model.PlayableAsset
import com.pelmeren.crunchyroll.mvp.lifecycle.LifecycleBinder.bind as registerPresenter
import com.pelmeren.crunchyroll.playback.controls.TimeFormatter
import app.common.core.player.controls.VideoControlsAnalytics
import com.pelmeren.crunchyroll.playback.controls.timeline.DefaultTimelinePresenter
import com.pelmeren.crunchyroll.playback.controls.timeline.TimelinePresenter
import com.pelmeren.crunchyroll.playback.controls.timeline.VideoPlayerTimelineView
import com.pelmeren.crunchyroll.presentation.player.progress.ProgressDrawable
import com.pelmeren.crunchyroll.util.DelayedCall
import shared.main.core.views.bindView
import com.pelmeren.vilos.VilosPlayer
import com.pelmeren.widgets.seekbar.EasySeekSeekBar

class VideoPlayerTimelineLayout(context: Context, attributeSet: AttributeSet?) :
    RelativeLayout(context, attributeSet, 0), VideoPlayerTimelineView {

    private val seekBar by bindView<EasySeekSeekBar>(R.id.seek_bar)
    private val currentTimeTextView by bindView<TextView>(R.id.current_time)
    private val videoDurationTextView by bindView<TextView>(R.id.video_duration)

    internal lateinit var presenter: TimelinePresenter
    /**
     * Must be assigned before the seek bar reports any change, since it is called on every
     * progress change, whether from the user or from setSeekPosition.
     */
    lateinit var onProgressChanged: (Int) -> Unit
    /**
     * Called only when a touch drag ends, after the presenter has handled the stop.
     */
    lateinit var onProgressChangedByUser: () -> Unit
    /**
     * Optional outside listener; it receives each event last, after the presenter and the layout's
     * own callbacks.
     */
    var onTimelineUpdate: SeekBar.OnSeekBarChangeListener? = null

    init {
        inflate(context, R.layout.layout_video_player_timeline, this)
        // Installs a ProgressDrawable with no ad slots and zero duration, so the cast in
        // applyDimensions finds one even before ad slots are known.
        setAdSlots(null, 0)
    }

    override fun setAdSlots(adSlotPlayHeadsMs: List<Double>?, durationMs: Int) {
        seekBar.setProgressDrawable(ProgressDrawable(seekBar.context, adSlotPlayHeadsMs, durationMs))
    }

    fun bind(player: VilosPlayer, videoControlsAnalytics: VideoControlsAnalytics) {
        // The delayed call is posted on the main looper, so the presenter's deferred work runs on
        // the UI thread.
        val delayedCall = DelayedCall(Handler(Looper.getMainLooper()))
        val timeFormatter = TimeFormatter(context)
        val timelinePresenter = DefaultTimelinePresenter(
            this,
            player,
            delayedCall,
            timeFormatter,
            videoControlsAnalytics
        )
        registerPresenter(timelinePresenter, this)
        presenter = timelinePresenter
        // For every event the presenter is notified before the callbacks, so the presenter's state
        // is already updated when outside listeners react.
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                presenter.onSeekBarProgressChanged(progress)
                this@VideoPlayerTimelineLayout.onProgressChanged(progress)
                onTimelineUpdate?.onProgressChanged(seekBar, progress, fromUser)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                presenter.onSeekBarStartTrackingTouch()
                onTimelineUpdate?.onStartTrackingTouch(seekBar)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                presenter.onSeekBarStopTrackingTouch()
                this@VideoPlayerTimelineLayout.onProgressChangedByUser()
                onTimelineUpdate?.onStopTrackingTouch(seekBar)
            }
        })
    }

    fun setSeekBarEnabled(enabled: Boolean) {
        seekBar.isEnabled = enabled
    }

    override fun getProgress(): Int = seekBar.progress

    override fun setSeekBarVideoDuration(durationMs: Long) {
        // Max, secondaryProgress and progress all use milliseconds, so a 24-minute episode gives
        // max 1,440,000 and the thumb sits at position / duration.
        seekBar.max = durationMs.toInt()
    }

    override fun setBufferPosition(bufferedPositionMs: Long) {
        seekBar.secondaryProgress = bufferedPositionMs.toInt()
    }

    override fun setSeekPosition(currentPositionMs: Long) {
        seekBar.progress = currentPositionMs.toInt()
    }

    override fun setVideoDurationText(duration: String) {
        videoDurationTextView.text = duration
    }

    override fun setCurrentTimeText(time: String) {
        currentTimeTextView.text = time
    }

    override fun setThumbPressed() {
        // A new thumb drawable can have a different width, so the offset is recomputed after the
        // swap.
        seekBar.thumb = context.getDrawable(R.drawable.seek_bar_thumb_pressed)
        updateThumbOffset()
    }

    override fun setThumbNormal() {
        seekBar.thumb = context.getDrawable(R.drawable.seek_bar_thumb)
        updateThumbOffset()
    }

    fun setAsset(asset: PlayableAsset) {
        presenter.setAsset(asset)
    }

    override fun applyDimensions() {
        val seekBarMargin = resources.getDimensionPixelSize(R.dimen.seek_bar_margin_horizontal)
        val seekBarTopMargin = resources.getDimensionPixelSize(R.dimen.seek_bar_margin_top)
        val seekBarBottomMargin = resources.getDimensionPixelSize(R.dimen.seek_bar_margin_bottom)
        setMargins(bottom = seekBarBottomMargin, top = seekBarTopMargin)
        seekBar.setMargins(
            seekBarMargin,
            0,
            seekBarMargin,
            0
        )
        updateThumbOffset()
        seekBar.setFingerOffset(resources.getDimension(R.dimen.player_timeline_finger_offset))
        (seekBar.progressDrawable as ProgressDrawable).also {
            seekBar.setProgressDrawable(
                ProgressDrawable(it.context, it.adSlotPlayHeadsMs, it.durationMs)
            )
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        // Forwards only to the presenter; super is not called.
        presenter.onConfigurationChanged(newConfig)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // super runs first, then the presenter is torn down, which needs bind() to have been
        // called.
        presenter.onDestroy()
    }

    fun updateThumbOffset() {
        // In landscape the offset is half the thumb's width, so a 24 px thumb gives an offset of
        // 12. In portrait it is 0.
        if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            seekBar.thumbOffset = seekBar.thumb.intrinsicWidth / 2
        } else {
            seekBar.thumbOffset = 0
        }
    }
}
