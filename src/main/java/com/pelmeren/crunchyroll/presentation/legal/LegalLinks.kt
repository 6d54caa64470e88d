/*
 * Every legal-link click goes through LegalInfoPresenterImpl.open. It first tracks a "Legal Link
 * Clicked" event with the screen and the clicked view, and then has the router open the page.
 * LegalInfoAnalytics fixes its screen when it is built, so each screen needs its own instance.
 */
package com.pelmeren.crunchyroll.presentation.legal

import app.core.analytics.screen.Screen
import com.pelmeren.analytics.Analytics
import com.pelmeren.crunchyroll.presentation.common.screen.ScreenView
import com.pelmeren.crunchyroll.presentation.settings.legalinfo.AppLegalInfoRouter
import common.app.analytics.click.ClickedView
import lib.app.base.mvp.Presenter

/** Legal-link clicks on [screen]. */
class LegalInfoAnalytics(private val analytics: Analytics, private val screen: Screen) {
    fun onLinkClick(clickedView: ClickedView) =
        analytics.track("Legal Link Clicked", "screen" to screen, "clicked_view" to clickedView)
}

/**
 * The presenter that a screen with legal links calls on each link click.
 */
interface LegalLinksPresenter : Presenter {
    fun onTermsOfUseClick(clickedView: ClickedView)

    fun onPrivacyPolicyClick(clickedView: ClickedView)
}

/** Opens the legal link clicked, and tells analytics; [view], the screen showing the links, is not needed for that. */
class LegalInfoPresenterImpl(
    private val appLegalInfoRouter: AppLegalInfoRouter,
    private val analytics: LegalInfoAnalytics,
    view: ScreenView
) : LegalLinksPresenter {
    /**
     * The router method is passed as a reference, so open runs it only after tracking.
     */
    override fun onTermsOfUseClick(clickedView: ClickedView) = open(clickedView, appLegalInfoRouter::openTermsOfUse)

    override fun onPrivacyPolicyClick(clickedView: ClickedView) = open(clickedView, appLegalInfoRouter::openPrivacyPolicy)

    private fun open(clickedView: ClickedView, page: () -> Unit) {
        analytics.onLinkClick(clickedView)
        page()
    }
}
