/*
 * Builds the app's shared services when the process starts and makes them reachable from the
 * application object. onCreate creates one HTTP client, then the app config, the CMS API, the
 * connectivity listener and the user benefits synchronizer. Each of these takes something built
 * before it. The companion keeps the instance so that code without a context can reach these
 * services.
 */
package com.pelmeren.crunchyroll.application

import app.core.mobile.feature.watchpage.CmsWatchPageContent
import app.mobile.core.feature.watchpage.screen.ShowContentInteractorPool
import android.app.Application
import androidx.lifecycle.ProcessLifecycleOwner
import com.pelmeren.feature.connectivity.NetworkChangeRegisterImpl
import lib.core.common.network.NetworkUtilImpl
import lib.core.feature.connectivity.NetworkChangeListener
import lib.core.feature.connectivity.NetworkChangeMonitorImpl
import app.common.core.config.AppConfig
import analytics.LoggingUserSessionAnalytics
import com.pelmeren.crunchyroll.api.CmsApi
import com.pelmeren.crunchyroll.benefits.UserBenefitsSynchronizerImpl
import com.pelmeren.crunchyroll.downloading.DownloadsManagerImpl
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
    /**
     * Created with the object, before onCreate, so it exists when it is registered for activity
     * callbacks.
     */
    val appLifecycle = AppLifecycleImpl()
    /**
     * Set in onCreate. Reading it earlier throws UninitializedPropertyAccessException.
     */
    internal lateinit var cmsApi: CmsApi
    /** One HTTP client (one connection pool) for all the app's calls to the API server. */
    lateinit var httpClient: OkHttpClient
        private set
    /** The loaded content of the v2 watch page's containers, shared by its pages. */
    val showContentInteractorPool by lazy { ShowContentInteractorPool(CmsWatchPageContent(this)) }
    /**
     * Lazy, and it reads cmsApi, so the first access must come after onCreate has set cmsApi.
     */
    val downloadsManager by lazy { DownloadsManagerImpl.create(this, cmsApi.cmsService) }

    override fun onCreate() {
        super.onCreate()
        // Set first so that getInstance works for anything later in this method that calls it.
        instance = this
        Timber.plant(Timber.DebugTree())
        registerActivityLifecycleCallbacks(appLifecycle)
        httpClient = OkHttpClient()
        // AppConfig.instance must be assigned before the updater below and UserBenefitsConfigImpl
        // read it.
        AppConfig.instance = AppConfig(this, httpClient)
        AppConfigUpdaterImpl(AppConfig.instance, appLifecycle)
        // Assigned before the network listener is registered, because that listener reads cmsApi
        // whenever the connection comes back.
        cmsApi = CmsApi(appLifecycle, httpClient)
        // The app's connectivity monitor: a reconnect while the app is resumed fetches the ETP index again.
        val networkUtil = NetworkUtilImpl(this)
        NetworkChangeRegisterImpl(NetworkChangeMonitorImpl(this, networkUtil), networkUtil, ProcessLifecycleOwner.get())
            .registerListener(object : NetworkChangeListener {
                override fun onConnectionLost() {}
                override fun onConnectionRestored() = cmsApi.etpIndexInvalidator.onConnectionRestored()
                override fun onConnectionUpdated(isConnected: Boolean) {}
            })
        // The store is published as UserBenefitsStore.instance before the synchronizer receives
        // it. The synchronizer works on the main dispatcher through a fresh MainScope.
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
