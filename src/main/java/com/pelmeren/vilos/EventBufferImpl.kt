/*
 * Holds player events while the player is INITIALIZING or IDLE and dispatches them directly in any
 * other status. Opposite pairs cancel each other while held. flush sends the held events with a
 * null payload and empties the buffer.
 */
package com.pelmeren.vilos

import com.pelmeren.vilos.controller.InternalVilosPlayerEvents
import com.pelmeren.vilos.controller.InternalVilosPlayerEvents.ACTION_PAUSE
import com.pelmeren.vilos.controller.InternalVilosPlayerEvents.ACTION_PLAY
import com.pelmeren.vilos.controller.InternalVilosPlayerEvents.APP_MINIMIZED
import com.pelmeren.vilos.controller.InternalVilosPlayerEvents.APP_RESTORED
import com.pelmeren.vilos.controller.InternalVilosPlayerEvents.CHROMECAST_ENDED
import com.pelmeren.vilos.controller.InternalVilosPlayerEvents.CHROMECAST_STARTED
import com.pelmeren.vilos.webview.EventDispatcher

class EventBufferImpl(private val dispatcher: EventDispatcher) : EventBuffer {
    /**
     * A set, so a repeated event is held only once. mutableSetOf keeps insertion order, which sets
     * the flush order.
     */
    private val pendingEvents: MutableSet<InternalVilosPlayerEvents> = mutableSetOf()

    override fun flush() {
        pendingEvents.forEach { dispatcher.dispatch(it, null) }
        pendingEvents.clear()
    }

    override fun tryToDispatch(
        playerStatus: VilosPlayerStatus,
        event: InternalVilosPlayerEvents
    ) {
        if (playerStatus == VilosPlayerStatus.INITIALIZING || playerStatus == VilosPlayerStatus.IDLE) {
            // Example: PLAY, then APP_MINIMIZED, then PAUSE leaves {APP_MINIMIZED, ACTION_PAUSE},
            // because PAUSE removes the held PLAY.
            val oppositeEvent = when (event) {
                ACTION_PLAY -> ACTION_PAUSE
                ACTION_PAUSE -> ACTION_PLAY
                CHROMECAST_STARTED -> CHROMECAST_ENDED
                CHROMECAST_ENDED -> CHROMECAST_STARTED
                APP_MINIMIZED -> APP_RESTORED
                APP_RESTORED -> APP_MINIMIZED
                else -> null
            }
            // Removing the opposite event first keeps only the latest state of each pair.
            if (oppositeEvent != null) pendingEvents.remove(oppositeEvent)
            pendingEvents.add(event)
        } else {
            dispatcher.dispatch(event, null)
        }
    }
}
