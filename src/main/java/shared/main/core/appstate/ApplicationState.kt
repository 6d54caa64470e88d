/*
 * Reads and writes app-wide user settings in a private preferences file, each read going to
 * preferences rather than a cached copy; sync over cellular defaults to off.
 */
package shared.main.core.appstate

import android.content.Context

/** The user's app-wide settings, kept in the app's preferences. */
class ApplicationState(context: Context) {
    private val preferences = context.getSharedPreferences("application_state", Context.MODE_PRIVATE)

    /** The signed-in user's id, as the sign-in service stored it; empty while no one is signed in. */
    val userId: String
        get() = preferences.getString(KEY_USER_ID, null).orEmpty()

    /** Whether downloads may sync over mobile data. */
    fun isSyncOverCellular(): Boolean = preferences.getBoolean(KEY_SYNC_OVER_CELLULAR, false)

    /**
     * apply writes asynchronously, but the value is readable at once through the same preferences.
     */
    fun setSyncOverCellular(enabled: Boolean) = preferences.edit().putBoolean(KEY_SYNC_OVER_CELLULAR, enabled).apply()

    private companion object {
        const val KEY_SYNC_OVER_CELLULAR = "sync_over_cellular"
        const val KEY_USER_ID = "user_id"
    }
}
