/*
 * Two single-value interfaces, both in milliseconds: where playback stands and how long the asset
 * runs.
 */
package com.pelmeren.crunchyroll.model

/** How far into an asset the user is, in ms. */
interface PlayheadTimeProvider {
    val playheadMs: Long
}

/** How long an asset is, in ms. */
interface DurationProvider {
    val durationMs: Long
}
