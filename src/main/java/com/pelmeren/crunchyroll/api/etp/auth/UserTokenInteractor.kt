/*
 * The one operation for dropping a cached access token.
 */
package com.pelmeren.crunchyroll.api.etp.auth

interface UserTokenInteractor {
    /**
     * Drops the cached access JWT, so the next request gets a new one.
     */
    fun invalidateJwt()
}
