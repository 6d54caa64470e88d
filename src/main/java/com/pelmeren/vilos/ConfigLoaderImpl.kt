/*
 * Sends a config to the player through the dispatcher. While the player is initializing, it only
 * stores the config and raises a flag so a later load can send it.
 */
package com.pelmeren.vilos

import com.pelmeren.vilos.config.VilosConfig
import com.pelmeren.vilos.controller.InternalVilosPlayerEvents
import com.pelmeren.vilos.webview.EventDispatcher

class ConfigLoaderImpl(private val dispatcher: EventDispatcher) : ConfigLoader {
    override var shouldLoadConfigWhenVilosIsIdle: Boolean = false
    /**
     * Calling load without a config before one has been set reads this uninitialized lateinit
     * through the default argument and throws.
     */
    override lateinit var config: VilosConfig

    override fun load(playerStatus: VilosPlayerStatus, vilosConfig: VilosConfig) {
        this.config = vilosConfig
        // Any status other than INITIALIZING, including IDLE, dispatches at once.
        if (playerStatus != VilosPlayerStatus.INITIALIZING) {
            shouldLoadConfigWhenVilosIsIdle = false
            dispatcher.dispatch(InternalVilosPlayerEvents.ACTION_UPDATE_CONFIG, vilosConfig)
        } else {
            shouldLoadConfigWhenVilosIsIdle = true
        }
    }
}
