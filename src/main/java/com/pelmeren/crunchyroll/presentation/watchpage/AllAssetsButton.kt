/*
 * A text view that serves as the view for its own presenter. Callers set it up through presenter,
 * as WatchPageAssetsList does with a resource type, and the text changes only through the two
 * label overrides.
 */
package com.pelmeren.crunchyroll.presentation.watchpage

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.core.main.presentation.watchpage.AllAssetsButtonPresenter
import app.core.main.presentation.watchpage.AllAssetsButtonPresenterImpl
import app.core.main.presentation.watchpage.AllAssetsButtonView
import com.elbenia.crunchyroie.R

/**
 * Passing 0 as the style attribute means no default theme style for text views is applied.
 */
class AllAssetsButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : AppCompatTextView(context, attrs, 0), AllAssetsButtonView {

    val presenter: AllAssetsButtonPresenter = AllAssetsButtonPresenterImpl(this)

    override fun showAllVideosLabel() {
        setText(R.string.watch_page_view_all_videos)
    }

    override fun showAllEpisodesLabel() {
        setText(R.string.watch_page_view_all_episodes)
    }
}
