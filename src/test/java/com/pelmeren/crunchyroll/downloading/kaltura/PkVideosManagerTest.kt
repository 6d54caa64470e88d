/*
 * Exercises the HLS download manager against an in-process HTTP server with a fake clock. served
 * maps each path to a status and a body, and unknown paths get 404. master writes a playlist with
 * the given video variants and two audio renditions. A listener pushes every event, stamped with
 * the clock value at that moment, into a blocking queue. awaitUntil drains that queue, which
 * checks that progress is throttled to once per second, that only the best variant is fetched and
 * that a 403 drops the item while other failures keep it.
 */
package com.pelmeren.crunchyroll.downloading.kaltura

import clock.Clock
import com.kaltura.dtg.ContentManager
import com.pelmeren.crunchyroll.downloading.Download
import com.sun.net.httpserver.HttpServer
import downloadmanager.DownloadManagerProxy
import downloads.DownloadsListener
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
class PkVideosManagerTest {
    /**
     * A concurrent map, because the server's handler threads read it while the test writes it.
     */
    private val served = ConcurrentHashMap<String, Pair<Int, ByteArray>>()
    /**
     * Port 0 lets the system pick a free port. base is built from the actual port after start.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private lateinit var base: String

    /** Every reading moves the clock 100 ms on. */
    @Volatile
    private var time = 0L
    /**
     * Each read of the clock returns the current time and then moves it on by 100 ms. Ten reads
     * therefore span 1000 ms.
     */
    private val manager = PkVideosManager(
        Clock { time.also { time += 100 } },
        DownloadManagerProxy(ContentManager(RuntimeEnvironment.getApplication()).apply { start() })
    )

    private class Event(val name: String, val download: Download, val time: Long, val error: Exception? = null)
    private val events = LinkedBlockingQueue<Event>()

    @Before
    fun start() {
        server.createContext("/") { exchange ->
            val (code, body) = served[exchange.requestURI.path] ?: (404 to ByteArray(0))
            // A length of -1 sends no body at all, which is what a 404 with an empty array needs.
            exchange.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
            exchange.responseBody.write(body)
            exchange.close()
        }
        server.start()
        base = "http://127.0.0.1:${server.address.port}"
        manager.addEventListener(object : DownloadsListener {
            override fun onDownloadInfoLoaded(download: Download) = record("info", download)
            override fun onDownloadStarted(download: Download) = record("started", download)
            override fun onProgressChanged(download: Download) = record("progress", download)
            // Only the first paused download is recorded.
            override fun onDownloadsPaused(downloads: List<Download>) = record("paused", downloads[0])
            override fun onDownloadComplete(download: Download) = record("complete", download)
            override fun onDownloadFailed(download: Download, error: Exception?) = record("failed", download, error)
        })
    }

    @After
    fun stop() = server.stop(0)

    private fun record(name: String, download: Download, error: Exception? = null) {
        // The field is read directly rather than through the clock, so recording an event does not
        // advance time.
        events += Event(name, download, time, error)
    }

    private fun serve(path: String, body: ByteArray, code: Int = 200) {
        served[path] = code to body
    }

    /** An HLS master playlist with the variants (bitrate to URI) and two audio renditions. */
    private fun master(path: String, vararg variants: Pair<Int, String>) {
        val audio = listOf("ja", "en").map { "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"aac\",NAME=\"$it\",URI=\"audio/$it.m3u8\"" }
        val video = variants.flatMap { (bitrate, uri) -> listOf("#EXT-X-STREAM-INF:BANDWIDTH=$bitrate,AUDIO=\"aac\"", uri) }
        serve(path, (listOf("#EXTM3U") + audio + video).joinToString("\n").toByteArray())
    }

    /** The events up to the first one named last. */
    private fun awaitUntil(last: String): List<Event> {
        val seen = mutableListOf<Event>()
        do seen += events.poll(10, TimeUnit.SECONDS)!! while (seen.last().name != last)
        return seen
    }

    @Test
    fun downloadsTheBestVideoAndEveryAudioTrackReportingProgressOnceASecond() {
        // The variants are listed out of order. The 4,000,000 variant has the highest bandwidth,
        // so only high/video.m3u8 should be fetched.
        master("/ep1/master.m3u8", 800_000 to "low/video.m3u8", 4_000_000 to "high/video.m3u8", 2_000_000 to "mid/video.m3u8")
        // The fixed seed gives the same 300,000 bytes on every run, so the saved file can be
        // compared byte for byte.
        val video = Random(1).nextBytes(300_000)
        serve("/ep1/high/video.m3u8", video)
        serve("/ep1/mid/video.m3u8", ByteArray(1000))
        serve("/ep1/low/video.m3u8", ByteArray(1000))
        serve("/ep1/audio/ja.m3u8", "ja".toByteArray())
        serve("/ep1/audio/en.m3u8", "en".toByteArray())

        manager.updateVideoUrl("ep1", "$base/ep1/master.m3u8")
        val seen = awaitUntil("complete")

        assertEquals(listOf("info", "started"), seen.take(2).map { it.name })
        val progress = seen.filter { it.name == "progress" }
        // 300,000 bytes arrive in several chunks, so at least three progress events are expected.
        assertTrue(progress.size >= 3)
        progress.zipWithNext { a, b ->
            assertTrue(b.time - a.time >= 1000)
            assertTrue(b.download.downloadedBytes > a.download.downloadedBytes)
        }
        // The total is the master playlist bytes plus 300,000 video bytes plus 4 audio bytes, two
        // each for "ja" and "en".
        val total = served.getValue("/ep1/master.m3u8").second.size + video.size + 4L
        assertEquals(Download("ep1", Download.State.COMPLETED, total), seen.last().download)

        var playlist: File? = null
        manager.getDownloadedFile("ep1") { playlist = it }
        val folder = playlist!!.parentFile!!
        assertArrayEquals(served.getValue("/ep1/master.m3u8").second, playlist!!.readBytes())
        assertArrayEquals(video, File(folder, "high/video.m3u8").readBytes())
        assertEquals("ja", File(folder, "audio/ja.m3u8").readText())
        assertEquals("en", File(folder, "audio/en.m3u8").readText())
        // The mid and low variants must leave no folders behind.
        assertFalse(File(folder, "mid").exists() || File(folder, "low").exists())
        manager.getCompletedDownloads { assertEquals(listOf("ep1"), it.map(Download::id)) }
    }

    @Test
    fun aForbiddenTrackRemovesTheItemOtherFailuresKeepIt() {
        master("/ep2/master.m3u8", 1_000_000 to "video.m3u8")
        serve("/ep2/video.m3u8", ByteArray(1000))
        // A 403 on one audio rendition marks the download failed and removes the item.
        serve("/ep2/audio/ja.m3u8", ByteArray(0), code = 403)
        manager.updateVideoUrl("ep2", "$base/ep2/master.m3u8")
        val forbidden = awaitUntil("failed").last()
        assertEquals(Download.State.FAILED, forbidden.download.state)
        assertEquals("Response code for $base/ep2/audio/ja.m3u8 is 403", forbidden.error!!.message)
        var found = true
        // The third argument runs when the id is not found. found therefore turns false only if
        // the failed item was removed.
        manager.getDownload("ep2", {}, { found = false })
        assertFalse(found)

        // ep3's video path is never served, so it gets a 404. That failure keeps the item, and it
        // shows up among the failed downloads.
        master("/ep3/master.m3u8", 1_000_000 to "video.m3u8")
        manager.updateVideoUrl("ep3", "$base/ep3/master.m3u8")
        assertEquals("Response code for $base/ep3/video.m3u8 is 404", awaitUntil("failed").last().error!!.message)
        manager.getFailedDownloads { assertEquals(listOf("ep3"), it.map(Download::id)) }
    }
}
