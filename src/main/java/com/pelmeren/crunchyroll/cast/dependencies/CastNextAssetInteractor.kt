/*
 * Suspends to get the next playable asset from the current season id, or null, and cancels
 * nothing.
 */
package com.pelmeren.crunchyroll.cast.dependencies

import com.pelmeren.crunchyroll.model.PlayableAsset
import interactors.Interactor

interface CastNextAssetInteractor : Interactor {
    override fun cancelRunningApiCalls() {}
    suspend fun getNextAsset(currentSeasonId: String): PlayableAsset?
}
