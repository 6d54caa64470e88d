/*
 * A frame that inflates its own content in init. loadContent then ties a loading callback for one
 * media id to this view's lifecycle through LifecycleBinder.
 */
package com.pelmeren.crunchyroll.presentation.contentunavailable.layout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.elbenia.crunchyroie.R
import com.pelmeren.crunchyroll.mvp.lifecycle.LifecycleBinder
import scheduling.Scheduler
import loading.ContentLoader
import loading.LoadingLifecycleCallback
import loading.LoadingTimerFactory
import views.BaseView

class ContentUnavailableLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), BaseView {

    init {
        View.inflate(context, R.layout.layout_content_unavailable, this)
    }

    fun loadContent(mediaId: String) {
        // ContentLoader is given the shared Scheduler and LoadingTimerFactory objects, and
        // LoadingLifecycleCallback reports back to this view as its BaseView.
        LifecycleBinder.bind(LoadingLifecycleCallback(this, ContentLoader(mediaId, Scheduler, LoadingTimerFactory)), this)
    }
}
