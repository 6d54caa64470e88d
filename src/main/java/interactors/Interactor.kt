/*
 * A single hook, cancelRunningApiCalls, that owners call to abandon requests in flight.
 */
package interactors

/** Fetches data for a screen; its API calls can be cancelled when the screen goes. */
interface Interactor {
    fun cancelRunningApiCalls()
}
