package com.pelmeren.crunchyroll.api.etp.index

import com.pelmeren.crunchyroll.api.etp.index.model.EtpIndex

/**
 * Blocking, because interceptors call it on OkHttp's threads.
 */
interface EtpIndexProvider {
    /**
     * The cached index, fetched first when there is none or [forceRefresh] is set.
     */
    fun getEtpIndex(forceRefresh: Boolean = false): EtpIndex

    /**
     * Drops the cached index, so the next getEtpIndex fetches it again.
     */
    fun invalidate()
}
