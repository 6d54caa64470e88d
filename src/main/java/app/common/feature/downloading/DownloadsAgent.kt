/*
 * Receives app lifecycle, session, download-list and playhead events for the downloads. The three
 * lifecycle hooks do nothing by default; implementers must supply the rest.
 */
package app.common.feature.downloading

import androidx.lifecycle.LifecycleObserver
import com.pelmeren.crunchyroll.model.PlayableAsset

/** Reacts to the app's lifecycle, the user's session and playback for the downloads. */
interface DownloadsAgent : LifecycleObserver {
    fun onAppCreate() {}
    fun onAppResume() {}
    fun onAppStop() {}
    fun onDownloadsChanged()
    fun onDownloadsReset()
    fun onSignIn()
    fun onSignOut()
    fun onPlayheadUpdate(asset: PlayableAsset, playheadMs: Long)
}
