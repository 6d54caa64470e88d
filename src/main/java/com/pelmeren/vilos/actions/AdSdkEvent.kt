/*
 * Gson-mapped call record: method name, instance id, and JSON data kept as raw strings.
 */
package com.pelmeren.vilos.actions

import com.google.gson.annotations.SerializedName

data class AdSdkEvent (
    @SerializedName("methodName") var methodName: String,
    @SerializedName("instanceId") var instanceId: String,
    @SerializedName("dataJSON") var dataJSON: String,
    @SerializedName("dataJSON2") var dataJSON2: String?
)
