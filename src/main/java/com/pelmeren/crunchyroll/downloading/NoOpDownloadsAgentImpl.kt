/*
 * Implements DownloadsAgent so that every callback does nothing. The three lifecycle hooks only
 * forward to the interface's default bodies. Download, sign-in and playhead events have empty
 * bodies.
 */
package com.pelmeren.crunchyroll.downloading

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import app.common.feature.downloading.DownloadsAgent
import com.pelmeren.crunchyroll.model.PlayableAsset

/**
 * A no-op implementation of the [DownloadsAgent] interface.
 */
class NoOpDownloadsAgentImpl : DownloadsAgent {
    /**
     * The OnLifecycleEvent annotations route create, resume and stop events here when this agent
     * is registered as an observer.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    override fun onAppCreate() {
        super.onAppCreate()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    override fun onAppResume() {
        super.onAppResume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    override fun onAppStop() {
        super.onAppStop()
    }

    /**
     * These events are accepted and dropped, so callers can notify the agent without any checks.
     */
    override fun onDownloadsChanged() {}
    override fun onDownloadsReset() {}
    override fun onSignIn() {}
    override fun onSignOut() {}
    override fun onPlayheadUpdate(asset: PlayableAsset, playheadMs: Long) {}
}
