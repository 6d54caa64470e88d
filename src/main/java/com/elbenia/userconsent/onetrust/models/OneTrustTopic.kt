/*
 * Gson-mapped topic: an id with its own nullable transaction status, reusing the purpose status
 * enum.
 */
package com.elbenia.userconsent.onetrust.models

import com.google.gson.annotations.SerializedName

data class OneTrustTopic(
    @SerializedName("Id")
    val id: String,
    @SerializedName("TransactionStatus")
    var transactionStatus: OneTrustPurposeStatus? = null
)
