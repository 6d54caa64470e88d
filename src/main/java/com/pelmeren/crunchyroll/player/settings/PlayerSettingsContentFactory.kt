/*
 * Builds the settings menu fragment for one watch page. As a data class, two factories with the
 * same watch page id are equal.
 */
package com.pelmeren.crunchyroll.player.settings

import com.pelmeren.crunchyroll.ui.toolbarmenu.ToolbarMenuContentFactory

/** The settings menu of the watch page [watchPageId] (its [PlayerSettings] are in the watch page cache under that id). */
data class PlayerSettingsContentFactory(private val watchPageId: String) : ToolbarMenuContentFactory {
    override fun createMenuContentFragment() = PlayerSettingsFragment.newInstance(watchPageId)
}
