/*
 * Contract for handing a player config to the player, with a stored config and a flag for deferred
 * loading.
 */
package com.pelmeren.vilos

import com.pelmeren.vilos.config.VilosConfig

interface ConfigLoader {
    var shouldLoadConfigWhenVilosIsIdle: Boolean
    var config: VilosConfig

    fun load(playerStatus: VilosPlayerStatus, vilosConfig: VilosConfig = this.config)
}
