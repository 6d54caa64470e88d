package com.pelmeren.crunchyroll.application

import app.core.mobile.feature.watchpage.CmsWatchPageContent
import app.mobile.core.feature.watchpage.screen.ShowContentInteractorPool
import android.app.Application
import app.common.core.config.AppConfig
import analytics.LoggingUserSessionAnalytics
import com.pelmeren.crunchyroll.api.CmsApi
import com.pelmeren.crunchyroll.benefits.UserBenefitsSynchronizerImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import okhttp3.OkHttpClient
import shared.app.core.benefits.UserBenefitsConfigImpl
import shared.app.core.benefits.UserBenefitsInteractorImpl
import shared.app.core.benefits.UserBenefitsStore
import shared.app.core.benefits.UserBenefitsStoreImpl
import shared.app.core.lifecycle.AppLifecycleImpl
import signin.SessionManager
import timber.log.Timber

class CrunchyrollApplication : Application() {
    val appLifecycle = AppLifecycleImpl()
    internal lateinit var cmsApi: CmsApi
    /** One HTTP client (one connection pool) for all the app's calls to the API server. */
    lateinit var httpClient: OkHttpClient
        private set
    /** The loaded content of the v2 watch page's containers, shared by its pages. */
    val showContentInteractorPool by lazy { ShowContentInteractorPool(CmsWatchPageContent(this)) }
    val downloadsManager by lazy { com.pelmeren.crunchyroll.downloading.DownloadsManagerImpl.create(this, cmsApi.cmsService) }

    override fun onCreate() {
        super.onCreate()
        instance = this
        Timber.plant(Timber.DebugTree())
        registerActivityLifecycleCallbacks(appLifecycle)
        httpClient = OkHttpClient()
        AppConfig.instance = AppConfig(this, httpClient)
        AppConfigUpdaterImpl(AppConfig.instance, appLifecycle)
        cmsApi = CmsApi(appLifecycle, httpClient)
        UserBenefitsSynchronizerImpl(
            UserBenefitsInteractorImpl(httpClient), LoggingUserSessionAnalytics, UserBenefitsStoreImpl(this).also { UserBenefitsStore.instance = it },
            SessionManager::isUserLoggedIn, MainScope(), Dispatchers.Main, UserBenefitsConfigImpl(AppConfig.instance),
            appLifecycle
        )
    }

    companion object {
        private lateinit var instance: CrunchyrollApplication

        @JvmStatic
        fun getInstance(): CrunchyrollApplication = instance
    }
}
