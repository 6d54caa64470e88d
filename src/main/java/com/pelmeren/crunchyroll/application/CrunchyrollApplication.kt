package com.pelmeren.crunchyroll.application

import android.app.Application
import app.common.core.config.AppConfig
import com.pelmeren.crunchyroll.api.CmsApi
import shared.app.core.lifecycle.AppLifecycleImpl
import timber.log.Timber

class CrunchyrollApplication : Application() {
    val appLifecycle = AppLifecycleImpl()
    internal lateinit var cmsApi: CmsApi

    override fun onCreate() {
        super.onCreate()
        instance = this
        Timber.plant(Timber.DebugTree())
        registerActivityLifecycleCallbacks(appLifecycle)
        AppConfig.instance = AppConfig(this)
        AppConfigUpdaterImpl(AppConfig.instance, appLifecycle)
        cmsApi = CmsApi(appLifecycle)
    }

    companion object {
        private lateinit var instance: CrunchyrollApplication

        @JvmStatic
        fun getInstance(): CrunchyrollApplication = instance
    }
}
