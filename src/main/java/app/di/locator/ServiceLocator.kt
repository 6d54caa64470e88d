/*
 * Static access points for Java callers: one SubscriptionFeature held for the process, and the
 * application's single HTTP client, looked up through the application instance at each call.
 */
package app.di.locator

import app.core.mobile.subscription.SubscriptionFeature
import com.pelmeren.crunchyroll.application.CrunchyrollApplication

/** The app-wide services the screens written in Java reach. */
object ServiceLocator {
    private val subscriptionFeature = SubscriptionFeature()

    @JvmStatic
    fun getSubscriptionFeature() = subscriptionFeature

    @JvmStatic
    fun getNetworkClients() = NetworkClients

    /** The app's HTTP clients. */
    object NetworkClients {
        /** The application's one client, without the API's bucket and signing. */
        fun getSimpleOkHttpClient() = CrunchyrollApplication.getInstance().httpClient
    }
}
