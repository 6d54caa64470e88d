package com.pelmeren.crunchyroll.model

// Watching counts as complete once the position passes 90% of the asset's duration.
fun PlayableAsset.isWatchingComplete(positionMs: Long): Boolean =
    positionMs > durationMs * 0.9
