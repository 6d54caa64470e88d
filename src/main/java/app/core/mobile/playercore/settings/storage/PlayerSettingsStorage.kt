/*
 * Keeps the autoplay setting for each account in private shared preferences, falling back to true
 * when nothing is stored. The factory reads the account id only when create runs. A storage made
 * before a sign-in or an account switch therefore keeps the earlier account's file, so callers
 * need a new storage after the account changes.
 */
package app.core.mobile.playercore.settings.storage

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

/** The player settings of the signed-in account. */
interface PlayerSettingsStorage {
    /** Whether the next asset plays by itself when one ends; on until turned off. */
    var isAutoplayEnabled: Boolean
}

/** The id of the signed-in account, which the sign-in sets; null while no one is signed in. */
object AccountIdProvider {
    /**
     * Volatile, so an id written by the sign-in on one thread is seen by create on another.
     */
    @Volatile
    var accountId: String? = null
}

/** Makes the settings storage of the account signed in at the time, kept in the app's preferences. */
class PlayerSettingsStorageFactory(
    private val application: Application,
    private val accountIdProvider: AccountIdProvider
) {
    fun create(): PlayerSettingsStorage {
        // Each account has its own file; no account, a file of its own too.
        val name = accountIdProvider.accountId?.let { "player_settings_$it" } ?: "player_settings"
        return PlayerSettingsStorageImpl(application.getSharedPreferences(name, Context.MODE_PRIVATE))
    }
}

/** The settings in [preferences]. */
class PlayerSettingsStorageImpl(private val preferences: SharedPreferences) : PlayerSettingsStorage {
    override var isAutoplayEnabled: Boolean
        get() = preferences.getBoolean(KEY_AUTOPLAY, true)
        set(value) = preferences.edit().putBoolean(KEY_AUTOPLAY, value).apply()

    private companion object {
        const val KEY_AUTOPLAY = "autoplay"
    }
}
