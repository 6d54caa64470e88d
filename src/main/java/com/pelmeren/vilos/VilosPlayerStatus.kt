/*
 * Player lifecycle states, with video and ad playback kept apart.
 */
package com.pelmeren.vilos

enum class VilosPlayerStatus {
    INITIALIZING,
    IDLE,
    READY_TO_PLAY,
    VIDEO_BUFFERING,
    VIDEO_PLAYING,
    VIDEO_PAUSED,
    AD_PLAYING,
    AD_PAUSED
}
