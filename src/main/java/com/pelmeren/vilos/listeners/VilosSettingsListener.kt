package com.pelmeren.vilos.listeners

import com.pelmeren.vilos.actions.Subtitles
import com.pelmeren.vilos.actions.VideoQuality
import com.pelmeren.vilos.config.VilosSubtitles

/**
 * A listener for a settings-toggle plugins
 */
interface VilosSettingsListener {

    /**
     * Called when subtitle settings have been selected to disable subtitles
     */
    fun onSubtitlesDisabled() {}

    /**
     * Called when subtitle settings have been selected to change subtitle configuration
     */
    fun onSubtitlesSelected(subtitles: VilosSubtitles) {}

    /**
     * Called when subtitle settings are ready and subtitles configure has been gotten
     */
    fun onSubtitlesReady(subtitles: Subtitles) {}

    /**
     * Called when quality settings are ready and all text encodings have been transformed into
     * data locales for display
     */
    fun onQualitiesReady(qualities: List<VideoQuality>) {}

    /**
     * Called when quality settings have been selected and the quality encoding has been retrieved
     */
    fun onQualitySelected(quality: VideoQuality) {}
}
