/*
 * Shared Gson instance that writes null fields and leaves HTML characters unescaped.
 */
package com.pelmeren.vilos

import com.google.gson.Gson
import com.google.gson.GsonBuilder

internal object GsonHolder {
    val gson: Gson = GsonBuilder()
        .disableHtmlEscaping()
        .serializeNulls()
        .create()
}
