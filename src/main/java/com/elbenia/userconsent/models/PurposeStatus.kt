/*
 * Enum of consent statuses, each holding its wire string; fromConsent looks up a constant by
 * exact, case-sensitive string match.
 */
package com.elbenia.userconsent.models

enum class PurposeStatus(val consent: String) {
    ACTIVE("ACTIVE"),
    WITHDRAWN("WITHDRAWN");

    companion object {
        fun fromConsent(consent: String): PurposeStatus {
            // Unknown strings throw rather than fall back, so "active" fails.
            return values().firstOrNull { status -> status.consent == consent }
                ?: throw IllegalArgumentException("$consent not supported!")
        }
    }
}
