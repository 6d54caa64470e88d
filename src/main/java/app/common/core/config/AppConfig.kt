/*
 * Loads the shipped JSON into a JsonObject at construction and answers typed lookups through Gson.
 * Later, on a worker thread, it swaps in a copy merged with the remote config. Readers always see
 * one whole object, because the merge is built on a copy and published through a volatile field.
 */
package app.common.core.config

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonObject
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import kotlin.concurrent.thread

/**
 * The app's configuration: the values shipped in assets/app_config.json, overlaid with the remote
 * config that [updateAppConfig] fetches from the API server's "config" endpoint.
 */
class AppConfig(context: Context, private val client: OkHttpClient) {
    private val gson = Gson()

    /**
     * After construction this field is only replaced, never changed in place; the asset is read on
     * the thread that builds the object.
     */
    @Volatile
    private var values: JsonObject =
        context.assets.open(CONFIG_FILE).reader().use { gson.fromJson(it, JsonObject::class.java) }

    /** The value of [key] read as [type], or null when the config has no such key. */
    fun get(key: String, type: Class<*>): Any? = values.get(key)?.let { gson.fromJson(it, type) }

    /** [get] under the name the screens call it by (`AppConfiguration` is this class). */
    fun getConfiguration(key: String, type: Class<*>): Any? = get(key, type)

    /** Fetches the remote config off the main thread; its keys then replace the current ones. */
    fun updateAppConfig(onError: (Throwable) -> Unit) {
        // The key must be present, since the null cast fails; "config" is appended as is, so the
        // base URL needs its trailing slash.
        val url = get(API_BASE_URL, String::class.java) as String + "config"
        thread {
            try {
                client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    if (!response.isSuccessful) throw IOException("App config request failed: ${response.code()}")
                    val remote = gson.fromJson(response.body()!!.charStream(), JsonObject::class.java)
                    // Remote top-level keys replace local ones whole: local {a:1, b:{x:1}} with
                    // remote {b:{y:2}} gives {a:1, b:{y:2}}.
                    values = values.deepCopy().apply { remote.entrySet().forEach { (key, value) -> add(key, value) } }
                }
            } catch (e: Exception) {
                // Any failure, including a non-success status code, reaches onError on the worker
                // thread, not the main one.
                onError(e)
            }
        }
    }

    /** Where the app's shared links point (`deep_link_base_url`). */
    val deepLinkBaseUrl: String
        get() = get(DEEP_LINK_BASE_URL, String::class.java) as String

    companion object {
        /** The app config, under the name the screens read its build settings by. */
        val buildConfig: AppConfig
            get() = instance

        private const val DEEP_LINK_BASE_URL = "deep_link_base_url"

        /** The API server's base URL; the shipped config points it at this machine. */
        const val API_BASE_URL = "api_base_url"
        private const val CONFIG_FILE = "app_config.json"

        /**
         * Must be assigned before buildConfig or instance is read; otherwise the lateinit access
         * throws.
         */
        lateinit var instance: AppConfig
    }
}
