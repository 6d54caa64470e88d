/*
 * Registers lifecycle-bound receivers with the app's local broadcast manager by writing into its
 * receivers and actions maps directly. Every overload ends in the callback form. That form wraps
 * the callback in a new BroadcastReceiver, records it under the receiver and under each action of
 * the filter, and adds a lifecycle observer. On ON_DESTROY the observer removes every trace of
 * that receiver from both maps and then detaches itself. Writes and removals both hold the lock of
 * the receivers map, so they never interleave.
 */
package com.pelmeren.crunchyroll.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import broadcasting.ActionIntentFilter
import com.pelmeren.crunchyroll.application.CrunchyrollApplication
import broadcasting.broadcastManager
import localbroadcast.BroadcastManager

/**
 * The intent is discarded. action runs with no arguments for any of the given actions.
 */
inline fun LifecycleOwner.registerActionReceiver(
    crossinline action: () -> Unit,
    vararg localBroadcastEvent: String
) = registerBroadcastReceiver({ action() }, *localBroadcastEvent)

/** As below, for a [receiver] written as a BroadcastReceiver (it gets the application as its context). */
fun LifecycleOwner.registerBroadcastReceiver(receiver: BroadcastReceiver, vararg localBroadcastEvent: String) =
    registerBroadcastReceiver({ receiver.onReceive(CrunchyrollApplication.getInstance(), it) }, *localBroadcastEvent)

/**
 * The receiver stays registered until the owner reaches ON_DESTROY, then unregisters itself.
 */
fun LifecycleOwner.registerBroadcastReceiver(
    callback: (intent: Intent) -> Unit,
    vararg localBroadcastEvent: String
): BroadcastReceiver {
    // A new receiver is made on each call. Its identity is the map key and the thing the === check
    // below matches.
    val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            callback(intent)
        }
    }
    val manager = broadcastManager
    val filter: IntentFilter = ActionIntentFilter(*localBroadcastEvent)
    // Registers the receiver under itself and under each action of the filter
    synchronized(manager.receivers) {
        val record = BroadcastManager.ReceiverRecord(filter, receiver)
        // The receiver was just created, so no list exists yet under it and one is made here.
        var records = manager.receivers[receiver]
        if (records == null) {
            records = ArrayList(1)
            manager.receivers[receiver] = records
        }
        records.add(record)
        // Example: actions "a" and "b" give receivers[r] = [rec], and both actions["a"] and
        // actions["b"] gain rec. An action the filter reports twice gets rec twice, and removal
        // later drops both copies.
        for (i in 0 until filter.countActions()) {
            val action = filter.getAction(i)
            var actionRecords = manager.actions[action]
            if (actionRecords == null) {
                actionRecords = ArrayList(1)
                manager.actions[action] = actionRecords
            }
            actionRecords.add(record)
        }
    }
    lifecycle.addObserver(object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            val destroyManager = broadcastManager
            // Unregisters the receiver and drops it from every action it was registered for
            synchronized(destroyManager.receivers) {
                // A null result means nothing is registered under this receiver, and then nothing
                // else is touched.
                val records = destroyManager.receivers.remove(receiver)
                if (records != null) {
                    for (i in records.size - 1 downTo 0) {
                        val record = records[i]
                        // Records are flagged dead as well as removed, so any code still holding a
                        // record can tell it is gone.
                        record.dead = true
                        for (j in 0 until record.filter.countActions()) {
                            val action = record.filter.getAction(j)
                            val actionRecords = destroyManager.actions[action]
                            if (actionRecords != null) {
                                // Iterates backwards so removeAt does not shift entries that have
                                // not been checked yet.
                                for (k in actionRecords.size - 1 downTo 0) {
                                    val actionRecord = actionRecords[k]
                                    // Identity comparison removes only this registration's
                                    // records. Other receivers on the same action stay.
                                    if (actionRecord.receiver === receiver) {
                                        actionRecord.dead = true
                                        actionRecords.removeAt(k)
                                    }
                                }
                                // Drops empty action lists so the map keeps no action without
                                // receivers.
                                if (actionRecords.size <= 0) {
                                    // Example: if action "a" held records of r and r2, r2's record
                                    // stays. If it held only r's, the list is empty and the key
                                    // "a" goes.
                                    destroyManager.actions.remove(action)
                                }
                            }
                        }
                    }
                }
            }
            // Removes itself so the lifecycle no longer holds a reference to the receiver.
            lifecycle.removeObserver(this)
        }
    })
    // The returned object is the same receiver that the observer removes on ON_DESTROY.
    return receiver
}
