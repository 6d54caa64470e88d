/*
 * Lists named event identifiers for player states, actions sent to the player, app minimize and
 * restore, ad SDK events and Chromecast sessions. The controller here matches incoming names
 * against VilosPlayerEvents, not against this enum, so adding a constant here changes nothing in
 * its dispatch.
 */
package com.pelmeren.vilos.controller

public enum class InternalVilosPlayerEvents {
    PLAYER_PLAY,
    PLAYER_PAUSE,
    PLAYER_CAN_PLAY,
    PLAYER_SEEKING,
    PLAYER_SEEKED,
    PLAYER_PLAYING,
    PLAYER_STOPPED,
    PLAYER_ENDED,
    PLAYER_TRACKS_AVAILABLE,
    PLAYER_ERROR,
    PLAYER_IDLE,
    PLAYER_LOADING,
    PLAYER_READY,
    PLAYER_BUFFERING,
    PLAYER_PLAYBACK_INFO_UPDATED,
    PLAYER_DURATION_CHANGE,
    PLAYER_LOADED_METADATA,
    PLAYER_REPLAY,
    PLAYER_SOURCE_SELECTED,
    PLAYER_VOLUME_CHANGED,

    // Vilos Actions
    ACTION_UPDATE_CONFIG,

    // Player Actions
    ACTION_PLAY,
    ACTION_PAUSE,
    ACTION_SEEK,
    ACTION_SET_QUALITY,
    ACTION_SET_SUBTITLES,
    ACTION_DISABLE_SUBTITLES,
    ACTION_SET_VOLUME,

    ACTION_RESET,
    APP_MINIMIZED,
    APP_RESTORED,
    AD_SDK_EVENT,

    // action for chromecast
    CHROMECAST_STARTED,
    CHROMECAST_ENDED,
}
