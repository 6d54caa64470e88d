/*
 * Serves signing values from the ETP index entry matching a path. A cached entry is used unless it
 * is within ten seconds of its expiry, in which case the index is fetched again with a forced
 * refresh.
 */
package com.pelmeren.crunchyroll.api

import com.pelmeren.crunchyroll.api.etp.index.EtpIndexProvider
import com.pelmeren.crunchyroll.api.etp.index.model.ApiIndex
import com.pelmeren.crunchyroll.api.etp.index.model.findApiIndex

/**
 * Safety margin, in milliseconds, that is subtracted from an entry's expiry time.
 */
private const val EXPIRATION_BUFFER_MS = 10_000

class EtpIndexSigningProvider(
    private val etpIndexProvider: EtpIndexProvider,
    private val getCurrentTimeInMillis: () -> Long
) : SigningProvider {

    private fun getApiIndex(path: String): ApiIndex {
        val index = findApiIndex(etpIndexProvider.getEtpIndex(), path)
        // The refreshed entry is returned without checking its expiry again.
        return index.takeUnless { it.isExpired } ?: findApiIndex(
            etpIndexProvider.getEtpIndex(
                forceRefresh = true
            ), path
        )
    }

    /**
     * Example: with expires at 100_000 ms, a time of 90_000 ms already counts as expired, since
     * 90_000 >= 100_000 - 10_000.
     */
    private val ApiIndex.isExpired: Boolean
        get() = getCurrentTimeInMillis() >= expires.time - EXPIRATION_BUFFER_MS

    override fun invalidate() {
        etpIndexProvider.invalidate()
    }

    override fun keyPairId(path: String): String = getApiIndex(path).keyPairId
    override fun policy(path: String): String = getApiIndex(path).policy
    override fun signature(path: String): String = getApiIndex(path).signature
}
