/*
 * Shows the settings menu for one watch page, finding that page's PlayerSettings in WatchPageCache
 * by the id held in its arguments. Clicks open sub-screens in a child container and add each to
 * the child back stack, so back returns to the menu. The current values are read again every time
 * this fragment resumes.
 */
package com.pelmeren.crunchyroll.player.settings

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.core.mobile.playercore.settings.cache.WatchPageCache
import com.elbenia.crunchyroie.R
import com.pelmeren.crunchyroll.player.settings.reportproblem.ReportProblemFragment

/**
 * The player settings menu: quality, subtitles (each with its current value) and report a problem;
 * each opens its screen over the menu, in this fragment's back stack.
 */
class PlayerSettingsFragment : Fragment(R.layout.fragment_player_settings) {
    /**
     * Requires the fragment to have been made by newInstance; without the argument, the !! throws.
     */
    private val watchPageId get() = requireArguments().getString(ARG_WATCH_PAGE_ID)!!
    /**
     * Looked up on each read: null when the cache has no entry, and a ClassCastException when the
     * entry is some other type.
     */
    private val settings get() = WatchPageCache.entries[watchPageId] as PlayerSettings?

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.player_settings_quality).setOnClickListener {
            open(PlayerSettingsOptionsFragment.newInstance(watchPageId, PlayerSettingsOptionsFragment.QUALITY))
        }
        view.findViewById<View>(R.id.player_settings_subtitles).setOnClickListener {
            open(PlayerSettingsOptionsFragment.newInstance(watchPageId, PlayerSettingsOptionsFragment.SUBTITLES))
        }
        view.findViewById<View>(R.id.player_settings_report_problem).setOnClickListener { open(ReportProblemFragment()) }
    }

    override fun onResume() {
        super.onResume()
        val view = requireView()
        // With no settings, or no quality reported yet, the label is empty.
        view.findViewById<TextView>(R.id.player_settings_quality_value).text = settings?.quality?.quality.orEmpty()
        // No selected subtitles, whether they are off or not yet known, shows the subtitles-off
        // text.
        view.findViewById<TextView>(R.id.player_settings_subtitles_value).text =
            settings?.selectedSubtitles?.let(PlayerSettingsOptionsFragment::label) ?: getString(R.string.player_settings_subtitles_off)
    }

    private fun open(screen: Fragment) {
        // replace swaps out any sub-screen already shown, and the back stack entry lets back undo
        // that swap.
        childFragmentManager.beginTransaction()
            .replace(R.id.player_settings_sub_screen, screen)
            .addToBackStack(null)
            .commit()
    }

    companion object {
        private const val ARG_WATCH_PAGE_ID = "watch_page_id"

        /**
         * Puts the watch page id in the arguments, so the framework can recreate the fragment with
         * the same id later.
         */
        fun newInstance(watchPageId: String) =
            PlayerSettingsFragment().apply { arguments = bundleOf(ARG_WATCH_PAGE_ID to watchPageId) }
    }
}
