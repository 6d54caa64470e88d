/*
 * Opens a show page for a content container passed through the intent and shows the container's
 * title. start puts the container in as a serializable extra, together with an online flag.
 * onCreate reads the container back and casts it, so the page must be launched through start.
 */
package com.pelmeren.crunchyroll.presentation.showpage

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import app.core.ui.BaseActivity
import com.elbenia.crunchyroie.R
import com.pelmeren.crunchyroll.model.ContentContainer
import shared.main.core.views.bindView

/** The show page, which is not in this tree: it can be started for a series or movie listing, and shows its title. */
class ShowPageActivity : BaseActivity() {
    private val title: TextView by bindView(R.id.show_page_title)

    override val viewResourceId = R.layout.activity_show_page

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws when the extra is missing or of another type.
        title.text = (intent.getSerializableExtra(EXTRA_CONTAINER) as ContentContainer).title
    }

    companion object {
        private const val EXTRA_CONTAINER = "content_container"

        /** Opens the show page of [container]; [isOnline] false for downloaded content. */
        fun start(context: Context, container: ContentContainer, isOnline: Boolean) = context.startActivity(
            Intent(context, ShowPageActivity::class.java)
                .putExtra(EXTRA_CONTAINER, container)
                .putExtra("is_online", isOnline)
        )
    }
}
