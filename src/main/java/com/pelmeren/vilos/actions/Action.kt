/*
 * Gson-mapped message pairing a type name with an untyped, nullable payload.
 */
package com.pelmeren.vilos.actions

import com.google.gson.annotations.SerializedName

data class Action (
    @SerializedName("type") var type: String,
    @SerializedName("payload") var payload: Any?
)
