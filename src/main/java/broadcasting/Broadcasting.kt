/*
 * Provides an intent filter built from actions only, and the app-wide, lazily created broadcast
 * manager.
 */
package broadcasting

import android.content.IntentFilter
import com.pelmeren.crunchyroll.application.CrunchyrollApplication
import localbroadcast.BroadcastManager

/** An intent filter that matches the given actions. */
class ActionIntentFilter(vararg actions: String) : IntentFilter() {
    init {
        // Actions are added in the order given; with none, the filter lists no action.
        actions.forEach { addAction(it) }
    }
}

/** The app's one in-app broadcast manager. */
val broadcastManager: BroadcastManager by lazy { BroadcastManager(CrunchyrollApplication.getInstance()) }
