/*
 * Runs the real application under Robolectric against a local content server and checks two
 * behaviours. The first is that remote config is fetched again on every app resume. The second is
 * that user benefits sync while logged in, stay quiet when unchanged, respect the configured cache
 * time and clear on logout. serve rebuilds the server's content with the chosen config and
 * benefits before each phase. The await helpers poll because the fetches finish on background
 * threads.
 */
package com.pelmeren.crunchyroll.application

import android.app.Activity
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import analytics.LoggingUserSessionAnalytics
import app.common.core.config.AppConfig
import com.pelmeren.crunchyroll.benefits.UserBenefitsSynchronizerImpl
import com.google.gson.JsonParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import shared.app.core.benefits.UserBenefitsConfigImpl
import shared.app.core.benefits.UserBenefitsInteractorImpl
import shared.app.core.benefits.UserBenefitsStoreImpl
import server.CmsServer
import java.io.File
import java.net.URI

@RunWith(RobolectricTestRunner::class)
class AppConfigAndBenefitsTest {
    /**
     * The cast works only when the test manifest uses the app's own application class.
     */
    private val application = RuntimeEnvironment.getApplication() as CrunchyrollApplication
    /**
     * Only the port of this URL is used, so the local server listens where the app's API client
     * already points.
     */
    private val baseUrl = AppConfig.instance.get(AppConfig.API_BASE_URL, String::class.java) as String
    private var server: CmsServer? = null

    /** Serves the stand-in's content with the given remote config and benefits. */
    private fun serve(config: String, benefits: String = """{"items":[{"benefit":"cr_premium"}]}""") {
        // The previous server is stopped first so that the new one can bind the same port.
        server?.stop()
        // Starts from the base content file and replaces only its config and benefits entries. The
        // rest of what the server returns stays the same.
        val content = JsonParser.parseString(File("stubs/server/content.json").readText()).asJsonObject.apply {
            add("config", JsonParser.parseString(config))
            add("benefits", JsonParser.parseString(benefits))
        }
        // The merged content goes to a temporary file because the server takes a file.
        // deleteOnExit cleans it up after the JVM ends.
        val file = File.createTempFile("content", ".json").apply { writeText(content.toString()); deleteOnExit() }
        server = CmsServer(URI(baseUrl).port, file).apply { start() }
    }

    @After
    fun stopServer() {
        server?.stop()
    }

    /**
     * Counts exact path matches on the current server, so a new serve call resets the count to
     * zero. serve must have run before this is called.
     */
    private fun hits(path: String) = server!!.requests.count { it == path }

    /**
     * Polls up to 200 times at 10 ms, about two seconds. It returns early once the count is
     * reached, and otherwise returns silently so the next assertion reports the result.
     */
    private fun awaitHits(path: String, count: Int) {
        repeat(200) {
            if (hits(path) >= count) return
            Thread.sleep(10)
        }
    }

    /**
     * Reads the key with the class of expected, so the types must match. For example, 300L reads
     * as Long while 10 reads as Integer.
     */
    private fun awaitConfig(key: String, expected: Any) {
        repeat(200) {
            if (AppConfig.instance.get(key, expected.javaClass) == expected) return
            Thread.sleep(10)
        }
    }

    @Test
    fun remoteConfigIsRefreshedOnEveryAppResume() {
        // This default holds before any remote config has been served.
        assertEquals(50, AppConfig.instance.get("objects_max_ids_per_request_allowed", Int::class.javaObjectType))
        serve("""{"objects_max_ids_per_request_allowed": 10}""")
        // setup takes the activity through resume, and that resume triggers the first config
        // fetch.
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        awaitConfig("objects_max_ids_per_request_allowed", 10)
        assertEquals(10, AppConfig.instance.get("objects_max_ids_per_request_allowed", Int::class.javaObjectType))
        serve("""{"objects_max_ids_per_request_allowed": 20}""")
        // Stopping and starting again counts as a new app resume, so the config is fetched again
        // and picks up the value 20.
        activity.stop()
        activity.start()
        awaitConfig("objects_max_ids_per_request_allowed", 20)
        assertEquals(20, AppConfig.instance.get("objects_max_ids_per_request_allowed", Int::class.javaObjectType))
    }

    @Test
    fun benefitsSyncWhenLoggedInClearWhenLoggedOutAndResyncAfterTheCacheTime() = runBlocking {
        serve("""{"user_benefits_cache_time_ms": 300}""")
        // Here the fetch is started by hand, and the error callback rethrows so that a failed
        // fetch fails the test.
        AppConfig.instance.updateAppConfig { throw it }
        awaitConfig("user_benefits_cache_time_ms", 300L)
        val store = UserBenefitsStoreImpl(application)
        var loggedIn = true
        // The login lambda is read on each sync, so flipping loggedIn later changes the outcome
        // without rebuilding the synchronizer.
        val synchronizer = UserBenefitsSynchronizerImpl(
            UserBenefitsInteractorImpl(OkHttpClient()), LoggingUserSessionAnalytics, store, { loggedIn },
            MainScope(), Dispatchers.Main, UserBenefitsConfigImpl(AppConfig.instance), application.appLifecycle
        )
        var updates = 0
        val owner = object : LifecycleOwner {
            // A STARTED owner is enough for the subscriber to get updates.
            val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.STARTED }
            override fun getLifecycle() = registry
        }
        synchronizer.subscribe(owner) { updates++ }

        synchronizer.synchronize()
        // The sync posts its work to Dispatchers.Main, so the main looper must be idled before the
        // store and the counter are checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("cr_premium"), store.getUserBenefits())
        assertEquals(1, updates)
        synchronizer.synchronize()
        shadowOf(Looper.getMainLooper()).idle()
        // A second sync that returns the same benefit list must not notify subscribers again.
        assertEquals("unchanged benefits tell no one", 1, updates)

        // A new server serves two benefits, and its request log starts empty.
        serve("""{"user_benefits_cache_time_ms": 300}""", """{"items":[{"benefit":"cr_premium"},{"benefit":"offline_viewing"}]}""")
        synchronizer.onAppResume()
        shadowOf(Looper.getMainLooper()).idle()
        // The resume falls within the 300 ms cache time, so no benefits request reaches the
        // server.
        assertEquals("within the cache time", 0, hits("/benefits"))
        // Waiting 350 ms, longer than the 300 ms cache time, makes the next resume fetch again.
        Thread.sleep(350)
        synchronizer.onAppResume()
        awaitHits("/benefits", 1)
        // The network result arrives on another thread and is then delivered through the main
        // looper. So the looper is idled repeatedly, for up to three seconds, until the second
        // update lands.
        val deadline = System.currentTimeMillis() + 3000
        while (updates < 2 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(listOf("cr_premium", "offline_viewing"), store.getUserBenefits().sorted())
        assertEquals(2, updates)

        // The owner is destroyed first, so the logout clearing is checked on the store and not
        // through the listener.
        owner.registry.currentState = Lifecycle.State.DESTROYED
        loggedIn = false
        synchronizer.synchronize()
        // Logged out, synchronize empties the store at once, with no looper idling needed.
        assertEquals(emptyList<String>(), store.getUserBenefits())
    }
}
