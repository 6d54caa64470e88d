/*
 * Starts a fresh instance from a copy of the activity's launch intent, extras included.
 */
package navigation

import android.app.Activity
import android.content.Intent

/** Opens a screen anew, with the intent it was started with. */
object ActivityNavigator {
    fun open(activity: Activity) = activity.startActivity(Intent(activity.intent))
}
