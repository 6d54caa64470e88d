/*
 * Defines the presenter contract for the cast content state overlay and a factory for it. When no
 * availability provider is passed, create builds one whose premium check asks the shared user
 * benefits store whether the user has a premium benefit.
 */
package com.pelmeren.crunchyroll.cast.stateoverlay

import com.pelmeren.crunchyroll.application.CrunchyrollApplication
import com.pelmeren.crunchyroll.model.PlayableAsset
import common.app.analytics.click.ClickedView
import shared.main.core.availability.ContentAvailabilityProvider
import shared.main.core.availability.ContentAvailabilityProviderImpl as PremiumContentAvailabilityProvider
import shared.app.core.benefits.UserBenefitsStore
import shared.app.core.benefits.UserBenefitsStoreImpl
import lib.app.base.mvp.Presenter

interface CastContentStatePresenter : Presenter {
    fun bind(asset: PlayableAsset)
    fun onActionClick(clickedView: ClickedView)

    companion object {
        fun create(
            view: CastContentStateView,
            analytics: CastContentStateAnalytics,
            contentAvailabilityProvider: ContentAvailabilityProvider = createDefaultContentAvailabilityProvider()
        ): CastContentStatePresenter {
            return CastContentStatePresenterImpl(view, analytics, contentAvailabilityProvider)
        }

        // Runs on each create call that omits the provider, using the application instance as
        // context.
        private fun createDefaultContentAvailabilityProvider(): ContentAvailabilityProvider {
            val context = CrunchyrollApplication.getInstance()
            // The user benefits store is created once and then reused
            val userBenefitsStore = UserBenefitsStore.instance
                ?: UserBenefitsStoreImpl(context).also { UserBenefitsStore.instance = it }
            // Passes the store's check as a bound function reference, so the store is queried
            // whenever the provider calls it, not once here.
            return PremiumContentAvailabilityProvider(userBenefitsStore::hasPremiumBenefit)
        }
    }
}
