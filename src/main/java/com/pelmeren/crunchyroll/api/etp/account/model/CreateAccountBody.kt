/*
 * Gson request body with the email, password and preferred communication language for creating an
 * account.
 */
package com.pelmeren.crunchyroll.api.etp.account.model

import com.google.gson.annotations.SerializedName

internal data class CreateAccountBody(
    @SerializedName("email") val email: String,
    @SerializedName("password") val password: String,
    @SerializedName("preferred_communication_language") val preferredLanguage: String
)
