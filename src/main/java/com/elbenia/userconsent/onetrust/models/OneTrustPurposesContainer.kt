/*
 * Inner level of the JSON, where the list sits under a second "Purposes" key.
 */
package com.elbenia.userconsent.onetrust.models

import com.google.gson.annotations.SerializedName

class OneTrustPurposesContainer(
    @SerializedName("Purposes")
    val purposes: List<OneTrustPurpose>
)
