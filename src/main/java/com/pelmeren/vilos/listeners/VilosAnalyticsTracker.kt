package com.pelmeren.vilos.listeners

import com.pelmeren.vilos.analytics.TrackEvent

/**
 * Interface for tracking analytics events
 */
interface VilosAnalyticsTracker {
    /**
     * Notify tracker of inner analytics event
     */
    fun trackAnalyticsEvent(event: TrackEvent)
}
