/*
 * Keeps the user's benefit names: an interactor fetches them over OkHttp and parses them with
 * Gson, a store saves them as a string set in private preferences, and a config supplies their
 * cache lifetime.
 */
package shared.app.core.benefits

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import app.common.core.config.AppConfig
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

interface UserBenefitsSynchronizer {
    suspend fun synchronize()
    fun subscribe(owner: LifecycleOwner, onUpdate: () -> Unit)
    fun clearUserBenefits()
}

interface UserBenefitsStore {
    fun clear()
    fun getUserBenefits(): List<String>
    fun putUserBenefits(benefits: List<String>)

    /** Whether the user's benefits include premium. */
    fun hasPremiumBenefit(): Boolean = getUserBenefits().contains("cr_premium")

    companion object {
        /** The store the app shares; the application sets it on create. */
        var instance: UserBenefitsStore? = null
    }
}

interface UserBenefitsInteractor {
    suspend fun getBenefits(): List<String>
}

interface UserBenefitsConfig {
    fun getCacheTimeInMillis(): Long
}

/** Keeps the user's benefits in the app's preferences. */
class UserBenefitsStoreImpl(context: Context) : UserBenefitsStore {
    private val preferences = context.getSharedPreferences("user_benefits", Context.MODE_PRIVATE)

    override fun clear() = preferences.edit().clear().apply()

    /**
     * The empty-set default keeps the !! from failing on a missing key; list order follows the
     * stored set, not necessarily the put order.
     */
    override fun getUserBenefits(): List<String> = preferences.getStringSet(KEY, emptySet())!!.toList()

    /**
     * toSet drops duplicates before saving, so [a, a, b] reads back as two entries.
     */
    override fun putUserBenefits(benefits: List<String>) = preferences.edit().putStringSet(KEY, benefits.toSet()).apply()

    private companion object {
        const val KEY = "benefits"
    }
}

/** Fetches the signed-in user's benefits from the API server's "benefits" endpoint. */
class UserBenefitsInteractorImpl(
    private val client: OkHttpClient,
    private val baseUrl: String = AppConfig.instance.get(AppConfig.API_BASE_URL, String::class.java) as String
) : UserBenefitsInteractor {
    private class Benefit(val benefit: String)
    private class Benefits(val items: List<Benefit>)

    /**
     * Runs the blocking call on the IO dispatcher; use closes the response on every path.
     */
    override suspend fun getBenefits(): List<String> = withContext(Dispatchers.IO) {
        client.newCall(Request.Builder().url(baseUrl + "benefits").build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("Benefits request failed: ${response.code()}")
            // Expects a body shaped like {"items": [{"benefit": name}]} and returns the names in
            // order.
            Gson().fromJson(response.body()!!.charStream(), Benefits::class.java).items.map { it.benefit }
        }
    }
}

/** How long synchronised benefits stay fresh, from the app config. */
class UserBenefitsConfigImpl(private val appConfig: AppConfig) : UserBenefitsConfig {
    /**
     * The cast needs the config to return a Long for this key.
     */
    override fun getCacheTimeInMillis(): Long = appConfig.get("user_benefits_cache_time_ms", Long::class.javaObjectType) as Long
}
