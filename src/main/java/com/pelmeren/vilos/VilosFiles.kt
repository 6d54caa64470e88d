/*
 * Builds the player page URL and the subtitle worker file URLs by appending fixed paths to a base
 * URL.
 */
package com.pelmeren.vilos

class VilosFiles(vilosBaseUrl: String) {
    /**
     * A base ending in a slash, such as "x/", yields "x//player.html".
     */
    val vilosBundleUrl: String = "$vilosBaseUrl/player.html"
    val vilosFileUrls: List<String> = listOf(
        "$vilosBaseUrl/libass/both/subtitles-octopus-worker.data",
        "$vilosBaseUrl/libass/both/subtitles-octopus-worker.js",
        "$vilosBaseUrl/libass/both/subtitles-octopus-worker.js.mem",
        "$vilosBaseUrl/libass/both/subtitles-octopus-worker.wasm"
    )
}
