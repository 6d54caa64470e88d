/*
 * Opens the terms-of-use or privacy-policy address with a view intent. The addresses are read by
 * Gson from the app config's field names.
 */
package com.pelmeren.crunchyroll.presentation.settings.legalinfo

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.google.gson.annotations.SerializedName

/** Where the app's legal texts are ("app_legal_links" in the app config). */
data class AppLegalLinks(
    @SerializedName("terms_of_use") val termsOfUse: String,
    @SerializedName("privacy_policy") val privacyPolicy: String
)

/** Opens the legal texts in the browser. */
class AppLegalInfoRouter(private val context: Context, private val links: AppLegalLinks) {
    fun openTermsOfUse() = open(links.termsOfUse)

    fun openPrivacyPolicy() = open(links.privacyPolicy)

    private fun open(url: String) = context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}
