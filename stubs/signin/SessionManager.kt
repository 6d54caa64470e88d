// Stand-in for the sign-in service's session, which can't be had here: no one is signed in unless a
// test's own call says so (the sign-in stand-in signs no one in), so a reset has nothing to clear
// and is only logged.
package signin

import android.app.Activity
import timber.log.Timber

object SessionManager {
    var isUserLoggedIn = false
        private set

    /** The signed-in user's ETP token; null when no one is signed in. */
    var etpToken: String? = null
        private set

    /** For tests only: a user is signed in (with the ETP token given), or no one. */
    fun signInForTest(signedIn: Boolean, token: String? = null) {
        isUserLoggedIn = signedIn
        etpToken = token.takeIf { signedIn }
    }

    fun reset(activity: Activity, option: Boolean) =
        Timber.i("sign-in: session reset from %s (%s)", activity.javaClass.simpleName, option)
}
