/*
 * Keeps the ETP index fetched through a blocking Retrofit call. One lock guards the cached value,
 * so a fetch runs while the lock is held.
 */
package com.pelmeren.crunchyroll.api.etp.index

import com.pelmeren.crunchyroll.api.etp.index.model.EtpIndex
import retrofit2.Call
import retrofit2.HttpException
import retrofit2.http.GET

internal interface EtpIndexService {
    @GET("index/v2")
    fun getEtpIndex(): Call<EtpIndex>
}

/**
 * Fetches the index from the API server and keeps it. Calls are serialized, so requests made in
 * parallel wait for one fetch instead of each making their own.
 */
internal class EtpIndexProviderImpl(private val etpIndexService: EtpIndexService) : EtpIndexProvider {
    private var etpIndex: EtpIndex? = null

    /**
     * Example: the first call fetches and caches the index. Later calls return the cached copy.
     * With forceRefresh the index is fetched and replaces the copy. A failed fetch throws before
     * the assignment, so any earlier copy stays.
     */
    @Synchronized
    override fun getEtpIndex(forceRefresh: Boolean): EtpIndex =
        etpIndex?.takeUnless { forceRefresh } ?: fetchEtpIndex().also { etpIndex = it }

    @Synchronized
    override fun invalidate() {
        etpIndex = null
    }

    private fun fetchEtpIndex(): EtpIndex {
        // execute() blocks the calling thread, and the monitor stays held until the call returns.
        val response = etpIndexService.getEtpIndex().execute()
        // Retrofit leaves the body null for a non-2xx response, which is then thrown as
        // HttpException.
        return response.body() ?: throw HttpException(response)
    }
}
