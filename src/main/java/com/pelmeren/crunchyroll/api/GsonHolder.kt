/*
 * Keeps one Gson, built once, for all the app's JSON code.
 */
package com.pelmeren.crunchyroll.api

import com.google.gson.Gson

/**
 * The Gson that reads and writes the API's JSON.
 */
object GsonHolder {
    private val gson = Gson()

    @JvmStatic
    fun getInstance(): Gson = gson
}
