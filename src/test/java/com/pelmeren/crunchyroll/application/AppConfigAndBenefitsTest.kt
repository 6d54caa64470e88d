package com.pelmeren.crunchyroll.application

import android.app.Activity
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import analytics.LoggingUserSessionAnalytics
import app.common.core.config.AppConfig
import com.pelmeren.crunchyroll.benefits.UserBenefitsSynchronizerImpl
import com.sun.net.httpserver.HttpServer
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
import java.net.InetSocketAddress
import java.net.URI

@RunWith(RobolectricTestRunner::class)
class AppConfigAndBenefitsTest {
    private val application = RuntimeEnvironment.getApplication() as CrunchyrollApplication
    private val baseUrl = AppConfig.instance.get(AppConfig.API_BASE_URL, String::class.java) as String
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", URI(baseUrl).port), 0)
    private val hits = mutableListOf<String>()
    private var config = """{"objects_max_ids_per_request_allowed": 10}"""
    private var benefits = """{"items":[{"benefit":"cr_premium"}]}"""

    @Before
    fun startServer() {
        server.createContext("/") { exchange ->
            synchronized(hits) { hits += exchange.requestURI.path }
            val body = when (exchange.requestURI.path) {
                "/config" -> config
                "/benefits" -> benefits
                else -> null
            }?.toByteArray()
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            body?.let { exchange.responseBody.write(it) }
            exchange.close()
        }
        server.start()
    }

    @After
    fun stopServer() = server.stop(0)

    private fun awaitHits(path: String, count: Int) {
        repeat(200) {
            if (synchronized(hits) { hits.count { it == path } } >= count) return
            Thread.sleep(10)
        }
    }

    private fun awaitConfig(key: String, expected: Any) {
        repeat(200) {
            if (AppConfig.instance.get(key, expected.javaClass) == expected) return
            Thread.sleep(10)
        }
    }

    @Test
    fun remoteConfigIsRefreshedOnEveryAppResume() {
        assertEquals(50, AppConfig.instance.get("objects_max_ids_per_request_allowed", Int::class.javaObjectType))
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        awaitConfig("objects_max_ids_per_request_allowed", 10)
        assertEquals(10, AppConfig.instance.get("objects_max_ids_per_request_allowed", Int::class.javaObjectType))
        config = """{"objects_max_ids_per_request_allowed": 20}"""
        activity.stop()
        activity.start()
        awaitConfig("objects_max_ids_per_request_allowed", 20)
        assertEquals(20, AppConfig.instance.get("objects_max_ids_per_request_allowed", Int::class.javaObjectType))
    }

    @Test
    fun benefitsSyncWhenLoggedInClearWhenLoggedOutAndResyncAfterTheCacheTime() = runBlocking {
        config = """{"user_benefits_cache_time_ms": 300}"""
        AppConfig.instance.updateAppConfig { throw it }
        awaitConfig("user_benefits_cache_time_ms", 300L)
        val store = UserBenefitsStoreImpl(application)
        var loggedIn = true
        val synchronizer = UserBenefitsSynchronizerImpl(
            UserBenefitsInteractorImpl(OkHttpClient()), LoggingUserSessionAnalytics, store, { loggedIn },
            MainScope(), Dispatchers.Main, UserBenefitsConfigImpl(AppConfig.instance), application.appLifecycle
        )
        var updates = 0
        val owner = object : LifecycleOwner {
            val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.STARTED }
            override fun getLifecycle() = registry
        }
        synchronizer.subscribe(owner) { updates++ }

        synchronizer.synchronize()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("cr_premium"), store.getUserBenefits())
        assertEquals(1, updates)
        synchronizer.synchronize()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("unchanged benefits tell no one", 1, updates)

        benefits = """{"items":[{"benefit":"cr_premium"},{"benefit":"offline_viewing"}]}"""
        synchronizer.onAppResume()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("within the cache time", 2, synchronized(hits) { hits.count { it == "/benefits" } })
        Thread.sleep(350)
        synchronizer.onAppResume()
        awaitHits("/benefits", 3)
        val deadline = System.currentTimeMillis() + 3000
        while (updates < 2 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(listOf("cr_premium", "offline_viewing"), store.getUserBenefits().sorted())
        assertEquals(2, updates)

        owner.registry.currentState = Lifecycle.State.DESTROYED
        loggedIn = false
        synchronizer.synchronize()
        assertEquals(emptyList<String>(), store.getUserBenefits())
    }
}
