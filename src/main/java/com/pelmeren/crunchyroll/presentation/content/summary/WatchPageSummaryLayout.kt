/*
 * Inflates its own layout into itself in init, and bind then copies the summary's three texts into
 * the bound views. The download button and overflow menu are public so that the caller can set
 * their state and menu. This layout wires only the click on the show title.
 */
package com.pelmeren.crunchyroll.presentation.content.summary

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import app.core.mobile.feature.watchpage.summary.WatchPageSummary
import com.elbenia.crunchyroie.R
import com.pelmeren.crunchyroll.presentation.download.button.DownloadButton
import shared.main.core.views.bindView

/** The watch page's summary of the asset it plays: show title, asset title and description, its download button and overflow menu. */
class WatchPageSummaryLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val showTitle: TextView by bindView(R.id.watch_page_summary_show_title)
    private val assetTitle: TextView by bindView(R.id.watch_page_summary_asset_title)
    private val description: TextView by bindView(R.id.watch_page_summary_description)
    val downloadButton: DownloadButton by bindView(R.id.watch_page_summary_download_button)
    val overflowMenu: OverflowMenuButton by bindView(R.id.watch_page_summary_overflow_menu)

    init {
        orientation = VERTICAL
        // With this layout as the root, the inflated views are attached directly as its children.
        inflate(context, R.layout.layout_watch_page_summary, this)
    }

    fun bind(summary: WatchPageSummary) {
        showTitle.text = summary.showTitle
        assetTitle.text = summary.assetTitle
        description.text = summary.description
    }

    fun setOnShowTitleClickListener(listener: OnClickListener) = showTitle.setOnClickListener(listener)
}
