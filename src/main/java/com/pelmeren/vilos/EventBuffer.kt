/*
 * Contract for sending player events now or holding them until flush.
 */
package com.pelmeren.vilos

import com.pelmeren.vilos.controller.InternalVilosPlayerEvents

interface EventBuffer {
    fun tryToDispatch(
        playerStatus: VilosPlayerStatus,
        event: InternalVilosPlayerEvents
    )

    fun flush()
}
