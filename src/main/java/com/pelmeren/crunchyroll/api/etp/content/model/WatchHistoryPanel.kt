package com.pelmeren.crunchyroll.api.etp.content.model

/**
 * One entry of the watch history.
 */
class WatchHistoryPanel
