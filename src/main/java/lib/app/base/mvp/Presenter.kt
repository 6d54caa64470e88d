/*
 * All four lifecycle hooks default to no-ops, so implementers override only those they need.
 */
package lib.app.base.mvp

/** A presenter driven by the lifecycle of its screen or view (see LifecycleBinder). */
interface Presenter {
    fun onCreate() {}

    fun onStart() {}

    fun onStop() {}

    fun onDestroy() {}
}
