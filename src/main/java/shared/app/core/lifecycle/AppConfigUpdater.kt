/*
 * Being an AppLifecycleObserver, it can register for app-resume callbacks.
 */
package shared.app.core.lifecycle

/** Refreshes the remote app config. */
interface AppConfigUpdater : AppLifecycleObserver {
    fun updateAppConfig()
}
