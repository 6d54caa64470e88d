/*
 * Wraps a JSON list response whose elements sit under "items".
 */
package com.pelmeren.crunchyroll.api.etp.model

import com.google.gson.annotations.SerializedName

data class ApiCollection<T>(@SerializedName("items") val items: List<T>)
