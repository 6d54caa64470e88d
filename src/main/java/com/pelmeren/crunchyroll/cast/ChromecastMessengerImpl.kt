/*
 * Serializes cast messages with Gson and posts their sending to a handler, where they go out on
 * the cast session of that moment.
 */
package com.pelmeren.crunchyroll.cast

import android.os.Handler
import com.google.android.gms.cast.framework.CastSession
import com.google.gson.Gson

/**
 * Sends each message as JSON on the receiver's [channel] of the current cast session, from the
 * handler's thread; with no session at sending time the message is dropped.
 */
class ChromecastMessengerImpl(
    private val channel: String,
    private val getCastSession: () -> CastSession?,
    private val gson: Gson,
    private val handler: Handler
) : ChromecastMessenger {
    override fun sendMessage(event: ChromecastMessage) {
        // Serialization runs on the caller's thread before posting, so the JSON reflects the event
        // as it was when sent.
        val json = gson.toJson(event)
        // The session is looked up only when the posted block runs.
        handler.post { getCastSession()?.sendMessage(channel, json) }
    }
}
