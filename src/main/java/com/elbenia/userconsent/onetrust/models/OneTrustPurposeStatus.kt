/*
 * OneTrust-side status enum with the same strings as PurposeStatus; fromConsent throws
 * IllegalArgumentException for any string not listed.
 */
package com.elbenia.userconsent.onetrust.models

enum class OneTrustPurposeStatus(val consent: String) {
    ACTIVE("ACTIVE"),
    WITHDRAWN("WITHDRAWN");

    companion object {
        fun fromConsent(consent: String): OneTrustPurposeStatus {
            return values().firstOrNull { status -> status.consent == consent }
                ?: throw IllegalArgumentException("$consent not supported!")
        }
    }
}
