/*
 * Gson-mapped type, id and title, each nullable, nested in Analytics under media_reporting_parent.
 */
package com.pelmeren.vilos.config

import com.google.gson.annotations.SerializedName

data class MediaReportingParent(@SerializedName("type") var type: String?,
                                @SerializedName("id") var id: String?,
                                @SerializedName("title") var title: String?)
