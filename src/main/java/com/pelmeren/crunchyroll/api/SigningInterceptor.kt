/*
 * Appends Policy, Signature and Key-Pair-Id query parameters, taken from a SigningProvider for the
 * request path, to every request. When a response comes back with 403, it reports the signed URL
 * and invalidates the provider, so later requests fetch fresh values.
 */
package com.pelmeren.crunchyroll.api

import okhttp3.Interceptor
import okhttp3.Response

internal class SigningInterceptor(
    private val signingProvider: SigningProvider,
    private val onForbidden: (String) -> Unit = {},
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val url = originalRequest.url()
        val path = url.encodedPath()
        // The provider is called three times for the same path, each call doing its own lookup.
        // The path is read before any query parameters are added.
        val urlWithParameters = url
            .newBuilder()
            .addQueryParameter(POLICY, signingProvider.policy(path))
            .addQueryParameter(SIGNATURE, signingProvider.signature(path))
            .addQueryParameter(KEY_PAIR_ID, signingProvider.keyPairId(path))
            .build()

        val request = originalRequest.newBuilder()
            .url(urlWithParameters)
            .build()
        val response = chain.proceed(request)
        // The 403 response is still returned to the caller unchanged and is not retried.
        if (response.code() == 403) {
            onForbidden(request.url().toString())
            signingProvider.invalidate()
        }
        return response
    }

    private companion object {
        const val POLICY = "Policy"
        const val SIGNATURE = "Signature"
        const val KEY_PAIR_ID = "Key-Pair-Id"
    }
}
