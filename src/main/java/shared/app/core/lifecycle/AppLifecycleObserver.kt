/*
 * Its only callback defaults to empty, so implementing it is optional.
 */
package shared.app.core.lifecycle

/** Told when the app comes to the foreground. */
interface AppLifecycleObserver {
    fun onAppResume() {}
}
