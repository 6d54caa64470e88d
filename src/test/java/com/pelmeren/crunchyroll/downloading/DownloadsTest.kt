/*
 * Runs the download button flow through the app's downloads module and real downloads manager
 * against the local content server. click sets the network type, loads the episode from the CMS
 * and presses the button. It then pumps the main looper until the recorded button state reaches
 * the expected final state. The view records every state and captures the sync over cellular
 * callback, so the tests can check the order of states and trigger the cellular confirmation by
 * hand.
 */
package com.pelmeren.crunchyroll.downloading

import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import androidx.lifecycle.MutableLiveData
import app.core.mobile.feature.download.DownloadView
import app.core.mobile.feature.download.DownloadsModule
import com.pelmeren.crunchyroll.application.CrunchyrollApplication
import com.pelmeren.crunchyroll.model.PlayableAsset
import com.pelmeren.crunchyroll.presentation.content.connectNetwork
import com.pelmeren.crunchyroll.presentation.download.button.DownloadButtonState
import com.pelmeren.crunchyroll.presentation.download.button.DownloadButtonState.Failed
import com.pelmeren.crunchyroll.presentation.download.button.DownloadButtonState.Finished
import com.pelmeren.crunchyroll.presentation.download.button.DownloadButtonState.InProgress
import com.pelmeren.crunchyroll.presentation.download.button.DownloadButtonState.NotStarted
import kotlinx.coroutines.runBlocking
import lib.core.common.network.NetworkUtilImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.CmsServer
import java.io.File

/** The watch page's download button over the app's downloads manager and the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class DownloadsTest {
    private val app = RuntimeEnvironment.getApplication() as CrunchyrollApplication
    /**
     * The server starts when the test instance is created, which with JUnit is once per test, and
     * stops after each test.
     */
    private val server = CmsServer(8099).apply { start() }
    private val states = mutableListOf<DownloadButtonState>()
    /**
     * Set when the module asks the view for the cellular dialog. Calling it stands for the user
     * tapping continue.
     */
    private var onSync: (() -> Unit)? = null
    private val view = object : DownloadView {
        override fun setDownloadButtonState(state: DownloadButtonState) { states += state }
        override fun showDownloadButton() = Unit
        override fun hideDownloadButton() = Unit
        override fun downloadAsset(asset: PlayableAsset) = Unit
        override fun showSyncOverCellularDialog(onSync: () -> Unit) { this@DownloadsTest.onSync = onSync }
    }

    @After
    fun stop() = server.stop()

    /** Clicks the episode's download button on a network of that type, then waits for the state last. */
    private fun click(id: String, networkType: Int, last: DownloadButtonState) {
        connectNetwork(networkType)
        val asset = runBlocking { app.cmsApi.cmsService.getEpisode(id) }
        // Built with a fixed false lambda and a null-returning lambda as its last two arguments.
        val module = DownloadsModule(view, MutableLiveData(asset), app.downloadsManager, NetworkUtilImpl(app), { false }) { null }
        // onCreate pushes the initial button state, so states is not empty when states.last() is
        // read on the next line.
        module.downloadsPresenter.onCreate()
        module.downloadButtonPresenter.onDownloadButtonClick(asset, states.last(), View(app))
        // Downloads run off the main thread, so the looper is pumped for up to ten seconds until
        // the expected state shows.
        val deadline = System.currentTimeMillis() + 10_000
        while (states.last() != last && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(last, states.last())
    }

    @Test
    fun downloadsTheBestVideoAndTheAudioReportingProgressUntilFinished() {
        click("GRE1", ConnectivityManager.TYPE_WIFI, Finished)
        // Everything between the first NotStarted and the final Finished must be progress.
        val progress = states.drop(1).dropLast(1)
        assertEquals(NotStarted, states.first())
        assertTrue(progress.isNotEmpty() && progress.all { it is InProgress })
        // Progress may repeat a percentage but must never go backwards.
        progress.zipWithNext { a, b -> assertTrue((a as InProgress).percent <= (b as InProgress).percent) }

        var playlist: File? = null
        app.downloadsManager.getDownloadedFile("GRE1") { playlist = it }
        assertTrue(playlist!!.readText().startsWith("#EXTM3U"))
        // Only the best video rendition (720p) and the audio are saved. The lower 480p rendition
        // is skipped.
        assertEquals(100_000L, File(playlist!!.parentFile, "GRE1/720p.m3u8").length())
        assertEquals(10_000L, File(playlist!!.parentFile, "GRE1/audio.m3u8").length())
        assertTrue(!File(playlist!!.parentFile, "GRE1/480p.m3u8").exists())
    }

    @Test
    fun anEpisodeWithoutStreamsFails() {
        click("GRE2", ConnectivityManager.TYPE_WIFI, Failed)
        // An episode with no streams goes straight from NotStarted to Failed, with no progress
        // between.
        assertEquals(listOf(NotStarted, Failed), states)
    }

    @Test
    fun onAMeteredNetworkTheSyncOverCellularDialogComesFirst() {
        // On a mobile network the button stays NotStarted, and the cellular dialog is requested
        // instead of a download.
        click("GRE1", ConnectivityManager.TYPE_MOBILE, NotStarted)
        assertEquals(emptyList<String>(), app.downloadsManager.getAllDownloadIds())
        onSync!!()
        // The download is queued only once the captured callback runs.
        assertEquals(listOf("GRE1"), app.downloadsManager.getAllDownloadIds())
    }
}
