/*
 * Forwards lifecycle events to a presenter, either from a given owner or from the owner found in a
 * view's tree once the view is attached. ON_RESUME, ON_PAUSE and ON_ANY are dropped, so presenters
 * see only create, start, stop and destroy. The view form needs a lifecycle owner set on the view
 * tree, otherwise the !! throws.
 */
package com.pelmeren.crunchyroll.mvp.lifecycle

import android.view.View
import androidx.core.view.doOnAttach
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewTreeLifecycleOwner
import lib.app.base.mvp.Presenter

/** Drives presenters by a lifecycle: each create, start, stop and destroy reaches the presenter. */
object LifecycleBinder {
    /** Binds [presenter] to [owner]; events the owner has already passed are delivered at once. */
    @JvmStatic
    fun bind(presenter: Presenter, owner: LifecycleOwner) =
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            when (event) {
                // For an owner that is already started, the replay delivers ON_CREATE before
                // ON_START, so onCreate always precedes onStart.
                Lifecycle.Event.ON_CREATE -> presenter.onCreate()
                Lifecycle.Event.ON_START -> presenter.onStart()
                Lifecycle.Event.ON_STOP -> presenter.onStop()
                Lifecycle.Event.ON_DESTROY -> presenter.onDestroy()
                else -> Unit
            }
        })

    /** Binds [presenter] to the lifecycle of the screen that holds [view], once the view is attached. */
    @JvmStatic
    fun bind(presenter: Presenter, view: View) =
        view.doOnAttach { bind(presenter, ViewTreeLifecycleOwner.get(it)!!) }
}
