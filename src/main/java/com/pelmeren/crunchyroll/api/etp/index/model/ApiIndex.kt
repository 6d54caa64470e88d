/*
 * Gson model of a bucket with its signing policy, signature, key pair id and expiry time.
 */
package com.pelmeren.crunchyroll.api.etp.index.model

import com.google.gson.annotations.SerializedName
import java.util.Date

data class ApiIndex(
    @SerializedName("bucket")
    val bucket: String = "",
    @SerializedName("policy")
    val policy: String = "",
    @SerializedName("signature")
    val signature: String = "",
    @SerializedName("key_pair_id")
    val keyPairId: String = "",
    @SerializedName("expires")
    val expires: Date = Date()
)
