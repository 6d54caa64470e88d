/*
 * Builds the Retrofit services behind CMS requests. A plain Retrofit on the given client fetches
 * the ETP index. A second OkHttp client, derived from the first, adds the bucket and signing
 * interceptors, and the CMS service runs on a copy of that Retrofit using the signed client. An
 * index invalidator is registered with the app lifecycle and told of app init once construction
 * ends.
 */
package com.pelmeren.crunchyroll.api

import app.common.core.config.AppConfig
import com.pelmeren.crunchyroll.api.cms.CmsService
import com.pelmeren.crunchyroll.api.cms.CmsServiceDecorator
import com.pelmeren.crunchyroll.api.etp.auth.UserTokenInteractor
import com.pelmeren.crunchyroll.api.etp.index.EtpIndexInvalidator
import com.pelmeren.crunchyroll.api.etp.index.EtpIndexInvalidatorImpl
import com.pelmeren.crunchyroll.api.etp.index.EtpIndexProviderImpl
import com.pelmeren.crunchyroll.api.etp.index.EtpIndexService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import shared.app.core.lifecycle.AppLifecycle
import timber.log.Timber

/**
 * The program's one API client, built once by the application. The ETP index comes from the API
 * server; every CMS request gets the index's bucket in place of `{bucket}` and is then signed with
 * the index's Policy, Signature and Key-Pair-Id (signing runs last, since the signature is bound to
 * the final path). The index is fetched again on app init, on every app resume and on the events
 * that etpIndexInvalidator is told of.
 */
internal class CmsApi(
    appLifecycle: AppLifecycle,
    private val client: OkHttpClient,
    baseUrl: String = AppConfig.instance.get(AppConfig.API_BASE_URL, String::class.java) as String
) {

    private val retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create(GsonHolder.getInstance()))
        .build()

    /**
     * The index request goes through the unsigned client, since both interceptors depend on the
     * index it returns.
     */
    private val etpIndexProvider = EtpIndexProviderImpl(retrofit.create(EtpIndexService::class.java))

    /**
     * OkHttp runs application interceptors in the order they are added here.
     */
    private val signedClient = client.newBuilder()
        .addInterceptor(ApiBucketInterceptor(etpIndexProvider))
        .addInterceptor(
            SigningInterceptor(EtpIndexSigningProvider(etpIndexProvider, System::currentTimeMillis)) { url ->
                Timber.e("CMS request forbidden, the ETP index is dropped: %s", url)
            }
        )
        .build()

    val cmsService: CmsService =
        CmsServiceDecorator(retrofit.newBuilder().client(signedClient).build().create(CmsService::class.java))

    /**
     * A SupervisorJob keeps one failed refresh from cancelling the scope for later ones; refreshes
     * run on the IO dispatcher.
     */
    val etpIndexInvalidator: EtpIndexInvalidator = EtpIndexInvalidatorImpl(
        NoUserToken,
        etpIndexProvider,
        appLifecycle::isAppResumed,
        CoroutineScope(SupervisorJob()),
        Dispatchers.IO
    )

    init {
        appLifecycle.registerObserver(etpIndexInvalidator)
        etpIndexInvalidator.onAppInit()
    }

    /**
     * Sign-in is not in the build yet, so there is no access JWT to drop.
     */
    private object NoUserToken : UserTokenInteractor {
        /**
         * Does nothing, so index invalidation drops no token.
         */
        override fun invalidateJwt() {}
    }
}
