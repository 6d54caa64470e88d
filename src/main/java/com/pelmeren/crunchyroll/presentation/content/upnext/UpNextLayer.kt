/*
 * Hosts the up-next overlay on the player. It inflates the layer layout and wires popup clicks,
 * close clicks and global layout passes to listeners that receive this layer. It forwards view
 * calls either to the nested popup or to the player toolbar's skip-next button. Tablet and
 * user-benefit queries go to the hosting context, while landscape is read from the current
 * configuration. The presenter and toolbar are assigned from outside after construction and must
 * be set before any call that uses them.
 */
package com.pelmeren.crunchyroll.presentation.content.upnext

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import shared.main.core.ui.content.PlayerHost
import shared.main.core.ui.content.upnext.LayoutListener
import shared.main.core.ui.content.upnext.PopupClickListener
import shared.main.core.ui.content.upnext.UpNextCloseListener
import shared.main.core.ui.content.upnext.UpNextComponent
import app.core.mobile.feature.watchpage.upnext.UpNextPresenter
import shared.main.core.ui.content.upnext.UpNextView
import shared.main.core.views.bindView

import com.elbenia.crunchyroie.R
import com.pelmeren.crunchyroll.model.PlayableAsset
import com.pelmeren.crunchyroll.player.frames.idle.PlayerIdleLayout
import com.pelmeren.crunchyroll.presentation.content.toolbar.PlayerToolbar
import com.pelmeren.crunchyroll.presentation.content.upnext.popup.UpNextPopup
import com.pelmeren.crunchyroll.ui.animation.fadeOut

class UpNextLayer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs, 0),
    UpNextView,
    PlayerHost {

    /**
     * The cast throws ClassCastException at construction if the context does not implement
     * PlayerHost.
     */
    private val host: PlayerHost = context as PlayerHost
    private val upNextPopupContainer: View by bindView(R.id.up_next_popup_container)
    private val upNextPopup: UpNextPopup by bindView(R.id.up_next_popup)
    val playerIdle: PlayerIdleLayout by bindView(R.id.player_idle_layout)

    /**
     * Must be assigned before any skip-next method is called, otherwise Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var playerToolbar: PlayerToolbar

    lateinit var presenter: UpNextPresenter

    /**
     * Returns the same presenter object, so reading this before presenter is assigned throws as
     * well.
     */
    val upNextComponent: UpNextComponent
        get() = presenter

    init {
        // Inflation comes first because the popup views used in the next lines live in this
        // layout.
        inflate(context, R.layout.layout_up_next_layer, this)
        upNextPopup.setOnClickListener(PopupClickListener(this))
        upNextPopup.setOnCloseClickListener(UpNextCloseListener(this))
        viewTreeObserver.addOnGlobalLayoutListener(LayoutListener(this))
    }

    override fun isLandscape(): Boolean {
        return context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    override fun isTablet(): Boolean {
        return host.isTablet()
    }

    override fun useUserBenefits(): Boolean = host.useUserBenefits()

    override fun enableSkipNextButton() = playerToolbar.enableSkipNext()

    override fun disableSkipNextButton() = playerToolbar.disableSkipNext()

    override fun hideSkipNextButton() = playerToolbar.hideSkipNext()

    override fun showSkipNextButton() = playerToolbar.showSkipNext()

    override fun bindAsset(asset: PlayableAsset) = upNextPopup.bindAsset(asset)

    override fun updateTimer(remainingTimeMs: Long, totalTimeMs: Long) {
        upNextPopup.updateTimer(remainingTimeMs, totalTimeMs)
    }

    override fun resetProgress() {
        upNextPopup.resetProgress()
    }

    override fun setUpNextPopupContainerHeight(value: Int) {
        // Layout is requested only on a real change, which avoids extra layout passes that would
        // also reach the global layout listener registered in init; setting 300 twice in a row
        // triggers one pass, not two.
        if (upNextPopupContainer.layoutParams.height != value) {
            upNextPopupContainer.layoutParams.height = value
            upNextPopupContainer.requestLayout()
        }
    }

    override fun resetUpNextPopupContainerHeight() {
        // MATCH_PARENT is -1, so this puts the container back to filling the layer.
        if (upNextPopupContainer.layoutParams.height != FrameLayout.LayoutParams.MATCH_PARENT) {
            upNextPopupContainer.layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT
            upNextPopupContainer.requestLayout()
        }
    }

    override fun fadeOutUpNextPopup() = fadeOut(upNextPopup)
}
