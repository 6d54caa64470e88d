/*
 * Delivers in-app broadcasts by intent action: sending snapshots the action's records under the
 * receivers lock and posts delivery to the main looper, skipping records marked dead by then.
 */
package localbroadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper

/**
 * In-app broadcasts: receivers are kept by receiver and by action, and each broadcast reaches the
 * live receivers of its action on the main thread.
 */
class BroadcastManager(private val context: Context) {
    val receivers = HashMap<BroadcastReceiver, ArrayList<ReceiverRecord>>()
    val actions = HashMap<String, ArrayList<ReceiverRecord>>()
    private val handler = Handler(Looper.getMainLooper())

    class ReceiverRecord(val filter: IntentFilter, val receiver: BroadcastReceiver) {
        var dead = false
    }

    /** Returns whether any receiver was registered for the intent's action. */
    fun sendBroadcast(intent: Intent): Boolean {
        // No record list for the action returns false and posts nothing; true only means a list
        // existed, not that a receiver ran.
        val records = synchronized(receivers) { actions[intent.action]?.toList() } ?: return false
        handler.post {
            records.filterNot { it.dead }.forEach { it.receiver.onReceive(context, intent) }
        }
        return true
    }
}
