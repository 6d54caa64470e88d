/*
 * Carries the privacy section as one read-only flag taken from ccpa_do_not_sell.
 */
package com.pelmeren.vilos.config

import com.google.gson.annotations.SerializedName

data class Privacy(
    @SerializedName("ccpa_do_not_sell") val ccpaDoNotSell: Boolean
)
