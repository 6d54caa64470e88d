/*
 * Names the kinds of message that native code sends to the player's JS.
 */
package com.elbenia.velocity_sdk

/** The types of the messages that native code sends to the player's JS. */
enum class VelocityAction {
    ACTION_LOAD_CONFIG,
    ACTION_UNLOAD_CONTENT,
    ACTION_NAVIGATE_RETURN,
    ACTION_RETRY_ASSET_DOWNLOAD,
    CLIENT_FAILED_CONFIG,
}
