package com.pelmeren.crunchyroll.extension

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

/** Runs [action] once, when [lifecycle] is destroyed. */
fun whenDestroyed(lifecycle: Lifecycle, action: () -> Unit) = lifecycle.addObserver(LifecycleEventObserver { _, event ->
    if (event == Lifecycle.Event.ON_DESTROY) action()
})
