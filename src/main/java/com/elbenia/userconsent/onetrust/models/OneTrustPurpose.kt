/*
 * Gson-mapped purpose with an id, a label, a nullable transaction status and topic statuses;
 * toPurpose converts it to the domain model.
 */
package com.elbenia.userconsent.onetrust.models

import com.google.gson.annotations.SerializedName

data class OneTrustPurpose(
    @SerializedName("Id")
    val id: String,
    @SerializedName("Label")
    val label: String,
    @SerializedName("TransactionStatus")
    var transactionStatus: OneTrustPurposeStatus? = null,
    @SerializedName("Topics")
    val oneTrustTopics: List<OneTrustTopic>
)
