/*
 * Exercises the application's CMS API against a CmsServer on port 8099 shared by the whole class:
 * each call's data, the loaders' choice of call by resource type, chunked panel fetches, request
 * signing from the index, and when the index is fetched again. Index fetches are counted from the
 * server's request log, which grows across tests, so fetchesBefore carries the count from one test
 * to the next and each test first waits for the fetch the app makes on init.
 */
package com.pelmeren.crunchyroll.api

import android.app.Activity
import base.app.content.resource.ContentResourceType.EPISODE
import base.app.content.resource.ContentResourceType.MOVIE
import base.app.content.resource.ContentResourceType.MOVIE_LISTING
import base.app.content.resource.ContentResourceType.SEASON
import base.app.content.resource.ContentResourceType.SERIES
import base.app.content.resource.ContentResourceType.UNDEFINED
import com.pelmeren.crunchyroll.api.cms.loadAsset
import com.pelmeren.crunchyroll.api.cms.loadAssets
import com.pelmeren.crunchyroll.api.cms.loadContentContainer
import com.pelmeren.crunchyroll.api.etp.index.model.EtpIndex
import com.pelmeren.billing.Purchase
import com.pelmeren.crunchyroll.application.CrunchyrollApplication
import com.pelmeren.crunchyroll.presentation.multitiersubscription.success.CrPlusSubscriptionSuccessActivity
import com.pelmeren.crunchyroll.model.MovieListing
import com.pelmeren.crunchyroll.model.Series
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import retrofit2.HttpException
import server.CmsServer
import java.net.URL

/**
 * The API as the application builds it, against the stand-in server on the configured port.
 */
@RunWith(RobolectricTestRunner::class)
class CmsApiTest {
    private val app = RuntimeEnvironment.getApplication() as CrunchyrollApplication
    /**
     * A getter, so each use reads the app's current cmsService.
     */
    private val cms get() = app.cmsApi.cmsService

    private fun indexFetches() = server.requests.count { it.startsWith("/index/") }

    /**
     * Polls for up to 10 s, then waits 50 ms more and requires the exact count, so an extra fetch
     * fails as surely as a missing one.
     */
    private fun awaitIndexFetches(count: Int) {
        val end = System.currentTimeMillis() + 10_000
        while (indexFetches() < count && System.currentTimeMillis() < end) Thread.sleep(10)
        Thread.sleep(50) // a fetch too many would come by now
        assertEquals(count, indexFetches())
    }

    /**
     * fetchesBefore lives in the companion because JUnit makes a new instance per test, while the
     * server and its log last for the whole class.
     */
    @Before
    fun theAppFetchesTheIndexOnInit() = awaitIndexFetches(fetchesBefore + 1)

    @After
    fun countIndexFetches() {
        fetchesBefore = indexFetches()
    }

    @Test
    fun cmsCallsAnswerWithTheServersDataAndLoadersPickTheCallsByType() = runBlocking {
        assertEquals("GRE1", cms.lookup("EPI.1001").item.guid)
        assertEquals(listOf("Season One"), cms.getSeasons("GRS1").items.map { it.title })
        assertEquals(listOf("GRM1", "GRE2"), cms.getPanelImages("GRM1,GRE2").items.map { it.id })
        val episode = cms.loadAsset("GRE1", EPISODE)
        assertEquals(listOf("Arrival", 1420000L, "GRS1"), listOf(episode.title, episode.durationMs, episode.parentId))
        val streams = cms.getStreams(episode.streamHref).getAsJsonObject("adaptive_hls").getAsJsonObject("")
        assertEquals("http://127.0.0.1:8099/hls/GRE1.m3u8", streams["url"].asString)
        assertEquals("GRML1", cms.loadAsset("GRM1", MOVIE_LISTING).parentId)

        // For the series with a season id, the assets come back in server order, and GRX1 names
        // season GRSN1 as its parent.
        val seasonAssets = cms.loadAssets("GRS1", "GRSN1", SERIES)
        assertEquals(listOf("GRE1", "GRE2", "GRX1"), seasonAssets.map { it.id })
        assertEquals(listOf("GRSN1", SEASON), listOf(seasonAssets[2].parentId, seasonAssets[2].parentType))
        assertEquals(listOf("GRM1", "GRX2"), cms.loadAssets("GRML1", null, MOVIE).map { it.id })

        assertEquals("The Stand-in Series", cms.loadContentContainer("GRSN1", SEASON).title)
        assertTrue(cms.loadContentContainer("GRS1", EPISODE) is Series)
        assertTrue(cms.loadContentContainer("GRML1", MOVIE) is MovieListing)
        // Types a loader doesn't handle fail with IllegalArgumentException; runCatching keeps each
        // failure from ending the test.
        val otherTypes = listOf(
            suspend { cms.loadAsset("GRSN1", SEASON) },
            suspend { cms.loadAssets("GRSN1", "GRSN1", SEASON) },
            suspend { cms.loadContentContainer("GRE1", UNDEFINED) }
        )
        otherTypes.forEach { assertTrue(runCatching { it() }.exceptionOrNull() is IllegalArgumentException) }
    }

    @Test
    fun panelsAreFetchedInParallelChunksOfTheConfiguredSizeInOrder() = runBlocking {
        // 101 ids cycling over seven known objects; at a chunk size of 50 that makes chunks of 50,
        // 50 and 1.
        val ids = List(101) { listOf("GRS1", "GRE2", "GRM1", "GRX1", "GRML1", "GRE1", "GRSN1")[it % 7] }
        val requestsBefore = server.requests.size
        server.maxConcurrent.set(0)
        val panels = cms.getPanels(ids.joinToString(",")).items
        // Items come back in the order asked even though the chunks are fetched in parallel.
        assertEquals(ids, panels.map { it.id })
        assertEquals(listOf(SERIES, EPISODE), panels.take(2).map { it.resourceType })
        val chunks = server.requests.drop(requestsBefore).map { it.substringAfter("/objects/").substringBefore("?") }
        // Sorted because parallel requests reach the server in any order; each chunk's ids are
        // read from the path after /objects/.
        assertEquals(listOf(50, 50, 1), chunks.map { it.split(",").size }.sortedDescending())
        // maxConcurrent was reset to 0, so a peak above 1 proves the chunks overlapped.
        assertTrue(server.maxConcurrent.get() > 1)
    }

    @Test
    fun requestsAreSignedFromTheIndexAndA403DropsIt() = runBlocking {
        val index = GsonHolder.getInstance().fromJson(URL("http://127.0.0.1:8099/index/v2").readText(), EtpIndex::class.java).cmsIndex
        assertEquals("The Stand-in Series", cms.getSeries("GRS1").title)
        // A signed request carries the index's policy, signature and key pair id as query
        // parameters on a path under its bucket.
        val signing = "Policy=${index.policy}&Signature=${index.signature}&Key-Pair-Id=${index.keyPairId}"
        assertEquals("/cms/v2/${index.bucket}/series/GRS1?$signing", server.requests.last())

        // After the keys rotate, the old signature gets 403; the failure is logged with the full
        // URL and makes no fetch itself, but the next call fetches the index once and succeeds.
        server.rotateKeys()
        val fetches = indexFetches()
        assertEquals(403, (runCatching { cms.getSeries("GRS1") }.exceptionOrNull() as HttpException).code())
        assertTrue(ShadowLog.getLogs().any { it.msg.endsWith("http://127.0.0.1:8099" + server.requests.last()) })
        assertEquals(fetches, indexFetches())
        assertEquals("The Stand-in Series", cms.getSeries("GRS1").title)
        assertEquals(fetches + 1, indexFetches())
    }

    @Test
    fun theIndexIsFetchedAgainOnAppEvents() {
        val invalidator = app.cmsApi.etpIndexInvalidator
        var fetches = indexFetches()
        // Starting an activity, a restored connection, a mature status change and a membership
        // update each cause one fetch, and the membership callback is run as well.
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        awaitIndexFetches(++fetches)
        invalidator.onConnectionRestored()
        awaitIndexFetches(++fetches)
        invalidator.onMatureStatusChanged()
        awaitIndexFetches(++fetches)
        var jwtInvalidated = false
        invalidator.onMembershipStatusUpdated { jwtInvalidated = true }
        assertTrue(jwtInvalidated)
        awaitIndexFetches(++fetches)

        // With the activity stopped, the two events together cause exactly one fetch.
        activity.stop()
        invalidator.onConnectionRestored()
        invalidator.onMatureStatusChanged()
        awaitIndexFetches(++fetches)
    }

    @Test
    fun aReconnectWhileResumedOrASuccessfulPurchaseFetchesTheIndexAgain() {
        var fetches = indexFetches()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        awaitIndexFetches(++fetches)
        // The broadcast is delivered on the main looper, hence the idle before waiting.
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
        awaitIndexFetches(++fetches)
        // Starting the subscription success activity with a purchase also fetches the index again.
        CrPlusSubscriptionSuccessActivity.start(activity, Purchase("cr_plus.fan.monthly", "GPA.1"), "Fan")
        awaitIndexFetches(++fetches)
    }

    companion object {
        private lateinit var server: CmsServer
        private var fetchesBefore = 0

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Started once for the class on the port the app's URLs use; stopServer frees it after
            // the last test.
            server = CmsServer(8099).apply { start() }
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }
}
