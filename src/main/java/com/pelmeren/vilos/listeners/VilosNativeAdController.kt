package com.pelmeren.vilos.listeners

/**
 * Interface for triggering ads
 */
interface VilosNativeAdController {

    /**
     * Requests the ad SDK to load and insert an ad into the player.
     *
     * @param[sdkName] name of the ad sdk to provide the ad
     * @param[instanceId] id of the ad sdk
     * @param[dataJSON] customisation data for the ad sdk in JSON format
     */
    fun triggerAdSDK(sdkName: String, instanceId: String, dataJSON: String)

    /**
     * Requests the ad SDK to cancel the current ad and resume content playback.
     */
    fun cancelAd()
}
