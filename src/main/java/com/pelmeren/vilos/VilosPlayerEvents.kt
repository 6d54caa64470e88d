/*
 * Names the player events as a fixed set of constants, covering playback, seeking, buffering,
 * subtitles, quality, ads, controls, analytics and errors.
 */
package com.pelmeren.vilos

enum class VilosPlayerEvents {
    IDLE,
    READY,
    PLAY,
    PAUSE,
    TIME_UPDATE,
    SEEKING,
    SEEKED,
    ENDED,
    VIDEO_BUFFERING,
    SUBTITLES_READY,
    SUBTITLES_SELECTED,
    SUBTITLES_DISABLED,
    AD_PLAY,
    AD_PAUSE,
    AD_CLICKED,
    AD_BREAK_STARTED,
    AD_BREAK_ENDED,
    AD_SLOT_STARTED,
    AD_SLOT_ENDED,
    ERROR,
    SHOW_CONTROLS,
    HIDE_CONTROLS,
    ANALYTICS_TRACK,
    QUALITY_SELECTED,
    QUALITIES_READY,
}
