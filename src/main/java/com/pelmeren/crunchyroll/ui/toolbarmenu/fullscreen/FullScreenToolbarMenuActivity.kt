/*
 * Shows a toolbar menu full screen: the launcher passes its orientation and a serializable content
 * factory as intent extras, and the factory builds the fragment placed in the content container.
 * Its presenter adds that fragment only when absent, and on back press pops the fragment's child
 * back stack while it has child fragments, otherwise finishes.
 */
package com.pelmeren.crunchyroll.ui.toolbarmenu.fullscreen

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.elbenia.crunchyroie.R
import com.pelmeren.crunchyroll.ui.KeyboardAwareLayoutListener
import com.pelmeren.crunchyroll.ui.toolbarmenu.ToolbarMenuContentFactory
import app.core.ui.BaseActivity
import shared.main.core.views.bindView
import lib.app.base.mvp.Presenter

open class FullScreenToolbarMenuActivity : BaseActivity(), FullScreenToolbarMenuView {
    /**
     * The window's root view, distinct from the app's R.id.content container that holds the menu
     * fragment.
     */
    private val contentView: ViewGroup by bindView(android.R.id.content)
    private val contentFactory: ToolbarMenuContentFactory by lazy {
        // Deserialized on first use; a missing extra makes the non-null cast throw.
        intent.getSerializableExtra(MENU_CONTENT_FACTORY) as ToolbarMenuContentFactory
    }
    private val presenter: FullScreenToolbarMenuPresenter by lazy {
        FullScreenToolbarMenuPresenter.create(this)
    }
    override val viewResourceId: Int? = R.layout.layout_full_screen_toolbar_menu_activity

    private val contentFragment: Fragment?
        get() = supportFragmentManager.findFragmentById(R.id.content)

    override fun closeScreen() = finish()

    override fun displayContent() {
        contentFactory.createMenuContentFragment().run {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.content,
                    this
                )
                .commit()
        }
    }

    override val hasSubFragments: Boolean
        get() = isMenuScreenDisplayed && contentFragment!!.childFragmentManager.fragments.size > 0

    override fun goBack() {
        // Relies on the presenter calling it only after hasSubFragments was true, so the !! finds
        // a fragment.
        contentFragment!!.childFragmentManager.popBackStack()
    }

    override val isMenuScreenDisplayed: Boolean
        get() = contentFragment != null

    override fun onBackPressed() = presenter.onBackPressed()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Mirrors the launcher: a caller locked to landscape opens this menu in landscape; without
        // the extra, portrait.
        requestedOrientation =
            intent.getIntExtra(REQUESTED_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        contentView.viewTreeObserver.addOnGlobalLayoutListener(
            KeyboardAwareLayoutListener(
                findViewById(R.id.errors_layout),
                false
            )
        )
    }

    override fun setupPresenters(): Set<Presenter> = setOf(presenter)

    companion object {
        fun start(activity: FragmentActivity, contentFactoryToolbar: ToolbarMenuContentFactory) {
            activity.startActivity(
                Intent(
                    activity,
                    FullScreenToolbarMenuActivity::class.java
                ).apply {
                    putExtra(REQUESTED_ORIENTATION, activity.requestedOrientation)
                    putExtra(MENU_CONTENT_FACTORY, contentFactoryToolbar)
                }
            )
        }
    }
}

private const val REQUESTED_ORIENTATION = "REQUESTED_ORIENTATION"

private const val MENU_CONTENT_FACTORY = "MENU_CONTENT_FACTORY"
