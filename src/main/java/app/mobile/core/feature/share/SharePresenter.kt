/*
 * Shares a content container: the presenter builds the share link, opens an untitled system
 * chooser with the link as plain text through the view, then records the share with that link. The
 * record is made right after the chooser starts, whether or not the user finishes sharing.
 */
package app.mobile.core.feature.share

import android.content.Intent
import app.mobile.core.feature.share.analytics.ShareAnalyticsImpl
import app.mobile.core.links.share.ShareUrlGenerator
import com.pelmeren.crunchyroll.model.ContentContainer
import lib.app.base.mvp.Presenter

/** A screen that shares content: the share chooser is started from it. */
interface ShareView {
    fun startActivity(intent: Intent)
}

/** Shares a container's link. */
interface SharePresenter : Presenter {
    fun onShare(contentContainer: ContentContainer)
}

/** Opens the share chooser with the container's deep link as plain text, and tells the analytics service. */
class SharePresenterImpl(
    private val view: ShareView,
    private val shareUrlGenerator: ShareUrlGenerator,
    private val shareAnalytics: ShareAnalyticsImpl
) : SharePresenter {
    override fun onShare(contentContainer: ContentContainer) {
        val url = shareUrlGenerator.generate(contentContainer)
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url)
        view.startActivity(Intent.createChooser(intent, null))
        shareAnalytics.onShared(contentContainer, url)
    }
}
