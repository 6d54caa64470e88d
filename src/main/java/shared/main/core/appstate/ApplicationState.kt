package shared.main.core.appstate

import android.content.Context

/** The user's app-wide settings, kept in the app's preferences. */
class ApplicationState(context: Context) {
    private val preferences = context.getSharedPreferences("application_state", Context.MODE_PRIVATE)

    /** Whether downloads may sync over mobile data. */
    fun isSyncOverCellular(): Boolean = preferences.getBoolean(KEY_SYNC_OVER_CELLULAR, false)

    fun setSyncOverCellular(enabled: Boolean) = preferences.edit().putBoolean(KEY_SYNC_OVER_CELLULAR, enabled).apply()

    private companion object {
        const val KEY_SYNC_OVER_CELLULAR = "sync_over_cellular"
    }
}
