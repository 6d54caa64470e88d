/*
 * Supplies per-path signing values, and invalidates them when they are rejected.
 */
package com.pelmeren.crunchyroll.api

interface SigningProvider {
    fun invalidate()
    fun policy(path: String): String
    fun signature(path: String): String
    fun keyPairId(path: String): String
}
