/*
 * A screen that passes the "media_id" extra from its launch intent to ContentUnavailableLayout,
 * which loads what to show for it. It also wires the take-me-home button to
 * HomeButtonClickListener.
 */
package com.pelmeren.crunchyroll.presentation.contentunavailable

import android.os.Bundle
import android.view.View
import com.elbenia.crunchyroie.R
import com.pelmeren.crunchyroll.presentation.contentunavailable.layout.ContentUnavailableLayout
import unavailable.ContentUnavailablePresenter
import unavailable.ContentUnavailablePresenterImpl
import unavailable.ContentUnavailableView
import shared.main.core.views.bindView
import app.core.ui.BaseActivity
import navigation.HomeButtonClickListener

class ContentUnavailableActivity :
    BaseActivity(),
    ContentUnavailableView {

    private val contentUnavailableLayout: ContentUnavailableLayout by bindView(R.id.content_unavailable_layout)
    private val homeButton: View by bindView(R.id.take_me_home_button)

    private val presenter: ContentUnavailablePresenter =
        ContentUnavailablePresenterImpl(this)

    override val viewResourceId = R.layout.activity_content_unavailable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws a NullPointerException if the activity is started without a "media_id"
        // string extra, so every caller that launches this screen must put one in.
        contentUnavailableLayout.loadContent(intent.getStringExtra("media_id")!!)
        homeButton.setOnClickListener(HomeButtonClickListener(this))
    }

    companion object
}
