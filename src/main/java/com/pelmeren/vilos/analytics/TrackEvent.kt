/*
 * Gson-mapped analytics event whose name, property map and option map may each be null.
 */
package com.pelmeren.vilos.analytics

import com.google.gson.annotations.SerializedName

data class TrackEvent(@SerializedName("event") val event: String?,
                      @SerializedName("properties") val properties: Map<String, Any>?,
                      @SerializedName("options") val options: Map<String, Any>?)
