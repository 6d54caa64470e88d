/*
 * Renders the call-to-action on the idle player: a title, a state line, and either an icon or a
 * mature label. setUpNext passes the UpNext to a lazily built PlayerCtaPresenterImpl, which
 * chooses a state and calls back one of the show methods and setTitleText. Each state method sets
 * the icon and label visibility itself, so whichever one ran last decides what is shown.
 * Construction requires the context to be a WatchPageActivity.
 */
package com.pelmeren.crunchyroll.player.frames.idle.cta

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import app.shared.core.content.player.upnext.UpNext
import app.shared.core.playback.frames.idle.cta.PlayerCtaPresenter
import app.shared.core.playback.frames.idle.cta.PlayerCtaPresenterImpl
import app.shared.core.playback.frames.idle.cta.PlayerCtaView
import app.shared.core.text.setTextColorRes
import shared.main.core.views.bindView

import com.elbenia.crunchyroie.R
import com.pelmeren.crunchyroll.presentation.content.OfflineWatchPageActivity
import com.pelmeren.crunchyroll.presentation.content.WatchPageActivity

class PlayerCtaLayout(context: Context, attr: AttributeSet?) :
        FrameLayout(context, attr, 0), PlayerCtaView {

    private val title: TextView by bindView(R.id.player_cta_title_text_view)
    private val state: TextView by bindView(R.id.player_cta_state_text_view)
    private val icon: ImageView by bindView(R.id.player_cta_icon_image_view)
    private val matureLabel: View by bindView(R.id.player_cta_mature_label_view)
    /**
     * Fixed at construction. The cast throws if the context is not a WatchPageActivity, and the
     * result is false only for an OfflineWatchPageActivity; for example, an online watch page
     * yields true.
     */
    override val watchPageOnline: Boolean = (context as WatchPageActivity) !is OfflineWatchPageActivity

    private val presenter: PlayerCtaPresenter by lazy {
        PlayerCtaPresenterImpl(this, context)
    }

    init {
        inflate(context, R.layout.layout_player_cta, this)
    }

    /**
     * showPlayIcon runs first, and then also applies the primary-coloured text. The next three
     * states follow the same pattern.
     */
    override fun showUpNextState() = showPlayIcon().also {
        state.setTextColorRes(R.color.primary)
        state.setText(R.string.up_next)
    }

    override fun showStartWatching() = showPlayIcon().also {
        state.setTextColorRes(R.color.primary)
        state.setText(R.string.start_watching)
    }

    override fun showContinueWatching() = showPlayIcon().also {
        state.setTextColorRes(R.color.primary)
        state.setText(R.string.continue_watching)
    }

    override fun showWatchAgain() = showPlayIcon().also {
        state.setTextColorRes(R.color.primary)
        state.setText(R.string.watch_again)
    }

    override fun showPremiumState() {
        icon.visibility = View.VISIBLE
        matureLabel.visibility = View.GONE
        icon.setImageResource(R.drawable.player_idle_premium_icon)
        state.setTextColorRes(R.color.cr_honey_gold)
        state.setText(R.string.watch_with_premium)
    }

    /**
     * Order matters: showPremiumState sets the generic premium text, which this line then
     * overwrites with the SKU title filled into watch_with_format.
     */
    override fun setOfflinePremiumState(skuTitleResId: Int) {
        showPremiumState()
        state.text = resources.getString(R.string.watch_with_format, resources.getString(skuTitleResId))
    }

    override fun showUnavailable() {
        icon.visibility = View.VISIBLE
        matureLabel.visibility = View.GONE
        icon.setImageResource(R.drawable.ic_error)
        state.setTextColorRes(R.color.color_white)
        state.setText(R.string.unavailable)
    }

    /**
     * Clears only the state text; the title stays as last set.
     */
    override fun showMatureLabel() {
        icon.visibility = View.GONE
        matureLabel.visibility = View.VISIBLE
        state.text = ""
    }

    /**
     * Shared by the four play-style states; it leaves the state text untouched.
     */
    fun showPlayIcon() {
        icon.visibility = View.VISIBLE
        matureLabel.visibility = View.GONE
        icon.setImageResource(R.drawable.player_idle_play_icon)
    }

    fun setUpNext(upNext: UpNext) = presenter.setUpNext(upNext)

    override fun setTitleText(text: String) {
        title.text = text
    }
}
