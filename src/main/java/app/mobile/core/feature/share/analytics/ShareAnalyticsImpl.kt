/*
 * Each call tracks one event under a fixed name with the container id and the URL; repeated calls
 * are not merged.
 */
package app.mobile.core.feature.share.analytics

import com.pelmeren.analytics.Analytics
import com.pelmeren.crunchyroll.model.ContentContainer

/** Tells the analytics service which container was shared, and its link. */
class ShareAnalyticsImpl(private val analytics: Analytics) {
    fun onShared(contentContainer: ContentContainer, url: String) =
        analytics.track("Content Shared", "content_id" to contentContainer.id, "url" to url)
}
