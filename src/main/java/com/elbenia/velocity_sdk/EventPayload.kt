package com.elbenia.velocity_sdk

/** An analytics event from the player's JS. */
data class EventPayload(val event: String, val properties: HashMap<String, Any?>)
