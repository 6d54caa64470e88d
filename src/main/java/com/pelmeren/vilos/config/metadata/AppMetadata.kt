package com.pelmeren.vilos.config.metadata

import com.google.gson.annotations.SerializedName

/**
 * All fields default to null, so an empty AppMetadata() is valid. The player's shared Gson
 * (GsonHolder) writes null fields, so unset fields are sent to the page as null.
 */
data class AppMetadata(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("version")
    val version: String? = null,
    @SerializedName("build")
    val build: String? = null,
    @SerializedName("library_name")
    val libraryName: String? = null,
    @SerializedName("library_version")
    val libraryVersion: String? = null,
    @SerializedName("page_path")
    val pagePath: String? = null,
    @SerializedName("page_search")
    val pageSearch: String? = null,
    @SerializedName("page_title")
    val pageTitle: String? = null,
    @SerializedName("page_url")
    val pageUrl: String? = null,
    @SerializedName("page_hash")
    val pageHash: String? = null
)
