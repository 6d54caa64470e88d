/*
 * Checks trick scrubbing end to end against a local CmsServer: the presenter asks the interactor
 * for the episode's bif file, which the network source downloads and the local source keeps in a
 * temporary directory, and the view shows it in a TrickScrubbingLayout. The test's view records
 * the loaded file and whether the timeline was connected, which the polling loop waits on.
 */
package app.core.mobile.feature.watchpage.trickscrubbing

import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import app.core.shared.media.bif.BifFileParser
import com.elbenia.crunchyroie.R
import com.pelmeren.crunchyroll.application.CrunchyrollApplication
import com.pelmeren.vilos.coroutines.DefaultCoroutineContextProvider
import com.pelmeren.widgets.trickscrubbing.TrickScrubbingLayout
import kotlinx.coroutines.runBlocking
import lib.common.widgets.trickscrubbing.bif.BifFile
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.CmsServer
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class TrickScrubbingTest {
    private val app = RuntimeEnvironment.getApplication() as CrunchyrollApplication

    @Test
    fun theServersBifOfTheAssetIsLoadedKeptAndShownWhileScrubbing() {
        // The server is stopped in the finally block, so a failed assertion still frees port 8099
        // for later tests.
        val server = CmsServer(8099).apply { start() }
        try {
            val episode = runBlocking { app.cmsApi.cmsService.getEpisode("GRE1") }
            val directory = Files.createTempDirectory("bif").toFile()
            val interactor = TrickScrubbingInteractorImpl(
                BifFileParser(), LocalBifFileSource(directory), NetworkBifFileSource(OkHttpClient()), DefaultCoroutineContextProvider.instance
            )
            val layout = TrickScrubbingLayout(app, null)
            var bif: BifFile? = null
            var connected = false
            val presenter = TrickScrubbingPresenterImpl(object : TrickScrubbingView {
                override fun showBifFile(bifFile: BifFile) = layout.presenter.showBifFile(bifFile).also { bif = bifFile }
                override fun connectTimelineToTrickScrubbing() { connected = true }
                override fun clearTimelineUpdate() { connected = false }
            }, interactor)
            presenter.onAssetChanged(episode)
            val deadline = System.currentTimeMillis() + 5000
            // Waits up to 5 s for the timeline to be connected, idling the main looper so posted
            // work runs and sleeping 10 ms so background loading advances; if nothing was shown by
            // then, bif!! fails the test.
            while (!connected && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
            // A frame every 10 s of the 1420 s episode; the one for 25 s is the third, from 20 s.
            val frames = bif!!.frames
            assertEquals(142, frames.size)
            assertSame(frames[2], bif!!.frameAt(25_000))
            assertEquals(20_000L, frames[2].timestampMs)
            // The file kept under the asset id is exactly a 64-byte header, 143 eight-byte index
            // entries (one per frame plus one more) and all the images.
            assertEquals(64 + 8 * 143 + frames.sumOf { it.image.size }, File(directory, "GRE1.bif").readBytes().size)

            val seekBar = SeekBar(app)
            // A user drag at 25 s shows the layout with the frame image set; releasing hides it
            // with GONE.
            layout.onStartTrackingTouch(seekBar)
            layout.onProgressChanged(seekBar, 25_000, true)
            assertEquals(View.VISIBLE, layout.visibility)
            assertNotNull(layout.findViewById<ImageView>(R.id.trick_scrubbing_frame).drawable)
            layout.onStopTrackingTouch(seekBar)
            assertEquals(View.GONE, layout.visibility)

            // Kept on the device: no second download.
            assertEquals(142, runBlocking { interactor.getBifFile(episode) }!!.frames.size)
            // Requests accumulate on the server, so exactly one /bif/ path proves the second
            // getBifFile came from the directory.
            assertEquals(1, server.requests.count { it.startsWith("/bif/") })
        } finally {
            server.stop()
        }
    }
}
