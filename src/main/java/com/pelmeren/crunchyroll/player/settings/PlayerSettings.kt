/*
 * Mirrors the player's quality and subtitle state by registering itself as the player's settings
 * listener when constructed. Each callback overwrites the cached list or selection. The select
 * methods never touch the cache: the new state arrives only when the player calls back with
 * onQualitySelected, onSubtitlesSelected or onSubtitlesDisabled.
 */
package com.pelmeren.crunchyroll.player.settings

import com.pelmeren.vilos.VilosPlayer
import com.pelmeren.vilos.actions.Subtitles
import com.pelmeren.vilos.actions.VideoQuality
import com.pelmeren.vilos.config.VilosSubtitles
import com.pelmeren.vilos.listeners.VilosSettingsListener

/**
 * The qualities and subtitles that [player] reports, with the current ones, kept for the settings
 * menu; the menu's choices go to [player].
 */
class PlayerSettings(private val player: VilosPlayer) : VilosSettingsListener {
    var qualities: List<VideoQuality> = emptyList()
        private set
    var quality: VideoQuality? = null
        private set
    var subtitles: List<VilosSubtitles> = emptyList()
        private set
    /** Null while subtitles are off. */
    var selectedSubtitles: VilosSubtitles? = null
        private set

    init {
        // Registered in init, so the instance listens as soon as it exists and catches callbacks
        // from then on.
        player.addSettingsListener(this)
    }

    override fun onQualitiesReady(qualities: List<VideoQuality>) {
        this.qualities = qualities
    }

    override fun onQualitySelected(quality: VideoQuality) {
        this.quality = quality
    }

    override fun onSubtitlesReady(subtitles: Subtitles) {
        // Subtitles come first and captions after them, joined into one list in that order.
        this.subtitles = subtitles.subtitles + subtitles.captions
    }

    override fun onSubtitlesSelected(subtitles: VilosSubtitles) {
        selectedSubtitles = subtitles
    }

    override fun onSubtitlesDisabled() {
        selectedSubtitles = null
    }

    /**
     * This passes the choice to the player; quality stays unchanged here until the callback
     * arrives.
     */
    fun selectQuality(quality: VideoQuality) = player.selectQuality(quality)

    /** Null turns subtitles off. */
    fun selectSubtitles(subtitles: VilosSubtitles?) =
        if (subtitles == null) player.disableSubtitles() else player.selectSubtitles(subtitles)
}
