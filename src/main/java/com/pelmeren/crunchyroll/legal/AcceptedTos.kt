/*
 * Records which terms-of-service version the user accepted. The version in force comes from the
 * app config; accepting it, directly or by signing in, writes that version to a private
 * preferences file, where it stays until another version is written.
 */
package com.pelmeren.crunchyroll.legal

import android.content.Context
import com.google.gson.annotations.SerializedName

/** The terms of service now in force ("terms_of_service" in the app config). */
data class TermsOfServiceConfig(@SerializedName("version") val version: String)

/** Keeps the version of the terms the user accepted on this device. */
class AcceptedTosStore(context: Context) {
    /**
     * A preferences file of its own, so its single key cannot clash with other stored settings.
     */
    private val preferences = context.getSharedPreferences("accepted_tos", Context.MODE_PRIVATE)

    /**
     * Null until the user first accepts. apply() updates memory at once and writes to disk in the
     * background, so the getter sees a new value immediately.
     */
    var acceptedVersion: String?
        get() = preferences.getString(KEY_VERSION, null)
        set(value) = preferences.edit().putString(KEY_VERSION, value).apply()

    private companion object {
        const val KEY_VERSION = "version"
    }
}

/** Records the user's acceptance of the terms in force. */
interface AcceptedTosMonitor {
    /** The user accepted the terms to browse. */
    fun onTermsAccepted()

    /** The user signed in, which accepts the terms too. */
    fun onSignIn()
}

class AcceptedTosMonitorImpl(
    private val acceptedTosStore: AcceptedTosStore,
    private val termsOfServiceConfig: TermsOfServiceConfig
) : AcceptedTosMonitor {
    override fun onTermsAccepted() {
        acceptedTosStore.acceptedVersion = termsOfServiceConfig.version
    }

    /**
     * Signing in stores the same version as an explicit acceptance.
     */
    override fun onSignIn() = onTermsAccepted()
}
