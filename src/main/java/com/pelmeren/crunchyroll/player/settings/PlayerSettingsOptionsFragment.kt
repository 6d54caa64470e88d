/*
 * Lists one kind of player option as radio buttons made at runtime, and the "kind" argument picks
 * which kind. The settings come from WatchPageCache under the watch page id that newInstance puts
 * in the arguments. If the cache has no entry for that id, the group stays empty. A button starts
 * checked when its option is the current one. A click applies that option to the settings and then
 * pops this fragment off the back stack.
 */
package com.pelmeren.crunchyroll.player.settings

import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.core.mobile.playercore.settings.cache.WatchPageCache
import com.elbenia.crunchyroie.R
import com.pelmeren.vilos.config.VilosSubtitles

/** The player's qualities or subtitles (with "off"), the current one checked; choosing one sends it to the player and goes back. */
class PlayerSettingsOptionsFragment : Fragment(R.layout.fragment_player_settings_options) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The cast is to a nullable type, so a missing entry returns early with no buttons rather
        // than throwing.
        val settings = WatchPageCache.entries[requireArguments().getString(ARG_WATCH_PAGE_ID)] as PlayerSettings? ?: return
        val options = view.findViewById<RadioGroup>(R.id.player_settings_options)
        // Any kind other than QUALITY gets the subtitles list, SUBTITLES included.
        if (requireArguments().getString(ARG_KIND) == QUALITY) {
            settings.qualities.forEach { quality ->
                options.addOption(quality.quality, quality == settings.quality) { settings.selectQuality(quality) }
            }
        } else {
            // The "off" row comes first and is checked when no subtitles are selected.
            options.addOption(getString(R.string.player_settings_subtitles_off), settings.selectedSubtitles == null) {
                settings.selectSubtitles(null)
            }
            settings.subtitles.forEach { subtitles ->
                options.addOption(label(subtitles), subtitles == settings.selectedSubtitles) { settings.selectSubtitles(subtitles) }
            }
        }
    }

    private fun RadioGroup.addOption(text: String, current: Boolean, select: () -> Unit) {
        val option = RadioButton(context).apply {
            // RadioGroup.check finds buttons by id, so each button needs an id of its own.
            id = View.generateViewId()
            this.text = text
        }
        addView(option)
        // Checked after addView, because the group can only check a button that it already holds.
        if (current) check(option.id)
        option.setOnClickListener {
            select()
            // The choice is applied to the settings before the fragment leaves the back stack.
            parentFragmentManager.popBackStack()
        }
    }

    companion object {
        const val QUALITY = "quality"
        const val SUBTITLES = "subtitles"
        private const val ARG_WATCH_PAGE_ID = "watch_page_id"
        private const val ARG_KIND = "kind"

        /** The subtitles' title, else their language. */
        fun label(subtitles: VilosSubtitles) = subtitles.title ?: subtitles.language.orEmpty()

        fun newInstance(watchPageId: String, kind: String) = PlayerSettingsOptionsFragment().apply {
            arguments = bundleOf(ARG_WATCH_PAGE_ID to watchPageId, ARG_KIND to kind)
        }
    }
}
