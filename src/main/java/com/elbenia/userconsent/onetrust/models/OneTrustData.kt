/*
 * Gson root object that holds the JSON "Purposes" object, which wraps the purpose list.
 */
package com.elbenia.userconsent.onetrust.models

import com.google.gson.annotations.SerializedName

data class OneTrustData(
    @SerializedName("Purposes")
    val oneTrustPurposesContainer: OneTrustPurposesContainer
)
