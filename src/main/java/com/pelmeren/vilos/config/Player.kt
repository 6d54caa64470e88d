/*
 * Holds the player section of the config as a data class that Gson fills from JSON, using the keys
 * set by @SerializedName.
 */
package com.pelmeren.vilos.config

import com.google.gson.annotations.SerializedName

/**
 * Fields are var, so callers can change them after parsing; the two List<Any> fields receive
 * Gson's generic values such as maps, strings and numbers, and hideControlTimeoutInMillis is the
 * only nullable field.
 */
data class Player(
    @SerializedName("language") var language: String,
    @SerializedName("subtitleLanguage") var subtitleLanguage: String,
    @SerializedName("subtitleEnabled") var subtitleEnabled: Boolean,
    @SerializedName("start_offset") var startOffset: Long,
    @SerializedName("autoplay") var autoplay: Boolean,
    @SerializedName("settings_menu") var settingsMenu: SettingsMenu,
    @SerializedName("custom_stylesheet_links") var customStylesheetLinks: List<Any>,
    @SerializedName("custom_styles_class") var customStylesClass: String,
    @SerializedName("pause_screen") var pauseScreen: List<Any>,
    @SerializedName("hide_control_timeout") var hideControlTimeoutInMillis: Long?
)
