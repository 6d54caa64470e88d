/*
 * Gson-mapped holder for a single media URL, read from key "mediaUrl".
 */
package com.pelmeren.vilos.actions

import com.google.gson.annotations.SerializedName

data class SourceSelectedAction(
    @SerializedName("mediaUrl") var mediaUrl: String
)
