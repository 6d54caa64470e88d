/*
 * Registers itself with the app lifecycle on construction and refreshes the app config on each
 * resume; update errors are logged through Timber.
 */
package com.pelmeren.crunchyroll.application

import app.common.core.config.AppConfig
import shared.app.core.lifecycle.AppConfigUpdater
import shared.app.core.lifecycle.AppLifecycle
import timber.log.Timber

class AppConfigUpdaterImpl(
    private val appConfig: AppConfig,
    appLifecycle: AppLifecycle
) : AppConfigUpdater {

    init {
        appLifecycle.registerObserver(this)
    }

    /**
     * A single shared callback reused by every update.
     */
    private object ErrorLogger : (Throwable) -> Unit {
        override fun invoke(throwable: Throwable) = Timber.e(throwable)
    }

    override fun onAppResume() {
        updateAppConfig()
    }

    override fun updateAppConfig() {
        appConfig.updateAppConfig(ErrorLogger)
    }
}
