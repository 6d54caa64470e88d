/*
 * Holds the segment write key, which is nullable, so a missing key reads as null.
 */
package com.pelmeren.vilos.config

import com.google.gson.annotations.SerializedName

data class Segment(
    @SerializedName("write_key") var writeKey: String?
)
