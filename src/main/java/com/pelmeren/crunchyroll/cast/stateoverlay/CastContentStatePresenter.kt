package com.pelmeren.crunchyroll.cast.stateoverlay

import com.pelmeren.crunchyroll.application.CrunchyrollApplication
import com.pelmeren.crunchyroll.model.PlayableAsset
import common.app.analytics.click.ClickedView
import common.app.core.AppConstants
import common.app.core.Environment
import common.app.core.availability.ContentAvailabilityProvider
import common.app.core.availability.PremiumContentAvailabilityProvider
import common.app.core.benefits.UserBenefitsStore
import common.app.core.benefits.UserBenefitsStoreImpl
import lib.app.base.mvp.Presenter
import java.util.Objects

interface CastContentStatePresenter : Presenter {
    fun bind(asset: PlayableAsset)
    fun onActionClick(clickedView: ClickedView)

    companion object {
        // The default provider is built only when the caller passes none, so tests can supply
        // their own.
        fun create(
            view: CastContentStateView,
            analytics: CastContentStateAnalytics,
            contentAvailabilityProvider: ContentAvailabilityProvider = createDefaultContentAvailabilityProvider()
        ): CastContentStatePresenter {
            return CastContentStatePresenterImpl(view, analytics, contentAvailabilityProvider)
        }

        private fun createDefaultContentAvailabilityProvider(): ContentAvailabilityProvider {
            val context = CrunchyrollApplication.getInstance()
            // Throws NullPointerException if the config is not set yet, before the environment is
            // read or the store is built.
            Objects.requireNonNull(Environment.config)
            val environment = AppConstants.environment
            // The user benefits store is created once and then reused
            val userBenefitsStore = UserBenefitsStore.instance
                ?: UserBenefitsStoreImpl(context, environment).also { UserBenefitsStore.instance = it }
            // The method reference is bound to this store instance, so later reassignment of
            // UserBenefitsStore.instance does not affect it.
            return PremiumContentAvailabilityProvider(userBenefitsStore::hasPremiumBenefit)
        }
    }
}
