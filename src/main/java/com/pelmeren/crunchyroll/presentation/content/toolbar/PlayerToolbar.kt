/*
 * Builds the video player's top bar: a RelativeLayout that inflates a layout holding a Toolbar,
 * makes that Toolbar the hosting BaseActivity's support action bar, and sends menu clicks to
 * collaborators assigned after construction. Menu items are looked up in the toolbar's menu on
 * every access, so the skip and toggle methods do nothing while those items are absent. The
 * lateinit collaborators must be set before a matching menu click, or reading them throws.
 */
package com.pelmeren.crunchyroll.presentation.content.toolbar

import android.content.Context
import android.util.AttributeSet
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.widget.Toolbar

import app.core.ui.BaseActivity
import com.pelmeren.crunchyroll.player.VideoControllerViewListener
import com.pelmeren.crunchyroll.ui.toolbarmenu.ToolbarMenuButton as PlayerSettingsButtonPresenter
import com.pelmeren.crunchyroll.presentation.cast.CastSelectedAnalytics
import com.pelmeren.crunchyroll.presentation.content.mediaroute.MediaRouteClickListener
import shared.main.core.ui.content.upnext.UpNextComponent
import com.pelmeren.crunchyroll.util.ViewUtils
import shared.main.core.views.bindView

import com.elbenia.crunchyroie.R

class PlayerToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : RelativeLayout(context, attrs, 0), Toolbar.OnMenuItemClickListener {
    private val toolbar: Toolbar by bindView(R.id.toolbar)
    /**
     * A getter with no backing field re-runs findItem on each access and gives null when the item
     * is not in the menu, which is why every caller uses a safe call.
     */
    private val expandToggleItem: MenuItem?
        get() = toolbar.menu.findItem(R.id.toggle_video_expansion)
    private val skipNextItem: MenuItem?
        get() = toolbar.menu.findItem(R.id.icon_skip_to_next)


    lateinit var videoControllerViewListener: VideoControllerViewListener
    lateinit var onShow: () -> Unit
    lateinit var onHide: () -> Unit
    lateinit var upNextComponent: UpNextComponent
    lateinit var playerSettingsButtonPresenter: PlayerSettingsButtonPresenter
    lateinit var castSelectedAnalytics: CastSelectedAnalytics

    init {
        View.inflate(context, R.layout.toolbar_player, this)
        // Works here although activity is declared below, because it is a computed getter with no
        // field to initialise; the context must resolve to a BaseActivity or the cast throws.
        activity.setSupportActionBar(toolbar)
        activity.supportActionBar?.setDisplayShowTitleEnabled(false)
        activity.supportActionBar?.apply {
            val drawable = activity.getDrawable(R.drawable.ic_back)
            // Makes the whole toolbar view 80% opaque, not just the back icon.
            this@PlayerToolbar.alpha = 0.8f
            setHomeAsUpIndicator(drawable)
        }
    }

    private val activity: BaseActivity
        get() = ViewUtils.findActivity(context) as BaseActivity

    fun disableSkipNext() {
        skipNextItem?.isEnabled = false
    }

    fun enableSkipNext() {
        skipNextItem?.isEnabled = true
    }

    fun hideSkipNext() {
        skipNextItem?.isVisible = false
    }

    fun inflateMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.toolbar_player_menu, menu)
        // The lookup uses the toolbar's menu rather than the menu argument, and needs the media
        // route item to have an action view.
        val mediaRouteItem: MenuItem = toolbar.menu.findItem(R.id.menu_item_media_route)
        val mediaRouteActionView = mediaRouteItem.actionView
        mediaRouteActionView.setOnClickListener(MediaRouteClickListener(this@PlayerToolbar, mediaRouteActionView))
    }

    fun showCollapseToggle() {
        expandToggleItem?.setIcon(R.drawable.ic_minimize)
        expandToggleItem?.title = context.getString(R.string.desc_player_toolbar_toggle_collapse)
    }

    fun showExpandToggle() {
        expandToggleItem?.setIcon(R.drawable.ic_expand)
        expandToggleItem?.title = context.getString(R.string.desc_player_toolbar_toggle_expansion)
    }

    fun showSkipNext() {
        skipNextItem?.isVisible = true
    }

    /**
     * Returns true only for the three handled ids, marking the click as consumed; any other id
     * returns false.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean =
        when (item.itemId) {
            R.id.icon_settings -> {
                playerSettingsButtonPresenter.onClick()
                true
            }
            R.id.toggle_video_expansion -> {
                videoControllerViewListener.toggleVideoExpansion()
                true
            }
            R.id.icon_skip_to_next -> {
                upNextComponent.skipToNext()
                true
            }
            else -> false
        }
}
