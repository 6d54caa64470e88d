/*
 * Wraps the settings menu's quality object, which is read from the quality key into vilosQuality.
 */
package com.pelmeren.vilos.config

import com.google.gson.annotations.SerializedName

data class SettingsMenu(
    @SerializedName("quality") var vilosQuality: VilosQuality
)
