// Stand-in for the sign-in service's session, which can't be had here: there is never a signed-in
// user, so a reset has nothing to clear and is only logged.
package signin

import android.app.Activity
import timber.log.Timber

object SessionManager {
    fun reset(activity: Activity, option: Boolean) =
        Timber.i("sign-in: session reset from %s (%s)", activity.javaClass.simpleName, option)
}
