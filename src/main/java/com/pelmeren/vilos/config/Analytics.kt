/*
 * Gson-mapped analytics identity block that pairs an anonymous id and a user id with nested
 * reporting-parent and segment settings.
 */
package com.pelmeren.vilos.config

import com.google.gson.annotations.SerializedName

data class Analytics(@SerializedName("anonymous_id") var anonymousId: String,
                     @SerializedName("user_id") var userId: String,
                     @SerializedName("media_reporting_parent") var mediaReportingParent: MediaReportingParent,
                     @SerializedName("segment") var segment: Segment)
