/*
 * Gson request body pairing a new email with the current password.
 */
package com.pelmeren.crunchyroll.api.etp.account.model

import com.google.gson.annotations.SerializedName

internal data class UpdateEmailBody(
    @SerializedName("email") val email: String,
    @SerializedName("current_password") val currentPassword: String,
)
