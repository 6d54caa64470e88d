/*
 * Looks up the API index entry for a path in the ETP index and, once that entry counts as expired,
 * forces a refreshed ETP index and looks the path up again. Current time comes from the injected
 * clock function, and invalidate passes straight through to the ETP provider.
 */
package com.pelmeren.crunchyroll.api

import com.pelmeren.crunchyroll.api.etp.index.EtpIndexProvider
import com.pelmeren.crunchyroll.api.etp.index.model.ApiIndex
import com.pelmeren.crunchyroll.api.etp.index.model.findApiIndex

/**
 * Entries count as expired ten seconds early; with expires at 100000 ms, any time from 90000 ms on
 * is expired.
 */
private const val EXPIRATION_BUFFER_MS = 10 * 1000

interface ApiIndexProvider {
    fun getApiIndex(path: String): ApiIndex
    fun invalidate()
}

class ApiIndexProviderImpl(
    private val etpIndexProvider: EtpIndexProvider,
    private val getCurrentTimeInMillis: () -> Long
) : ApiIndexProvider {

    override fun getApiIndex(path: String): ApiIndex {
        val maybeStaleApiIndex: ApiIndex = findApiIndex(etpIndexProvider.getEtpIndex(), path)
        return if (!maybeStaleApiIndex.isExpired()) {
            maybeStaleApiIndex
        } else {
            // The cached index has expired, so refresh the index list
            findApiIndex(etpIndexProvider.getEtpIndex(true), path)
        }
    }

    override fun invalidate() = etpIndexProvider.invalidate()

    /**
     * Uses >=, so a clock reading exactly at expires minus the buffer already counts as expired.
     */
    private fun ApiIndex.isExpired() = getCurrentTimeInMillis() >= (expires.time - EXPIRATION_BUFFER_MS)
}
