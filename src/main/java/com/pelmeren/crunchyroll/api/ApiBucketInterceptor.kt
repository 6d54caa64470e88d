/*
 * Rewrites each outgoing request's URL, replacing every "{bucket}" path segment with the segments
 * of the bucket path held by the ETP index entry that findApiIndex picks for the request's encoded
 * path. The rewritten request is then passed on down the OkHttp chain, so the CMS paths elsewhere
 * can keep the literal placeholder.
 */
package com.pelmeren.crunchyroll.api

import com.pelmeren.crunchyroll.api.etp.index.EtpIndexProvider
import com.pelmeren.crunchyroll.api.etp.index.model.findApiIndex
import okhttp3.Interceptor
import okhttp3.Response

internal class ApiBucketInterceptor(
    private val etpIndexProvider: EtpIndexProvider,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val builder = originalRequest.url().newBuilder()
        val pathSegments = originalRequest.url().pathSegments()
        // The bucket placeholder is replaced by the segments of the bucket path
        val newSegments = pathSegments.flatMap {
            // Each placeholder occurrence triggers its own index lookup. For example, [cms, v2,
            // {bucket}, lookup] with bucket "a/b" becomes [cms, v2, a, b, lookup].
            if (it == BUCKET_ID) {
                findApiIndex(
                    etpIndexProvider.getEtpIndex(),
                    originalRequest.url().encodedPath()
                ).bucket.split('/')
            } else listOf(it)
        }
        // Removing from the last index downward keeps the indices of the segments not yet removed
        // valid.
        for (i in pathSegments.lastIndex downTo 0) {
            builder.removePathSegment(i)
        }
        newSegments.forEach {
            builder.addEncodedPathSegment(it)
        }

        val request = originalRequest.newBuilder()
            .url(builder.build())
            .build()
        return chain.proceed(request)
    }

    private companion object {
        const val BUCKET_ID = "{bucket}"
    }
}
