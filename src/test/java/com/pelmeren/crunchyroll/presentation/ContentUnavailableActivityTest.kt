/*
 * Checks the screen shown when a media cannot be played. It fetches the media's title from a local
 * CmsServer, shows it in a message, and its home button opens the home screen. message() starts
 * the screen for one id, polls for up to 3 s of real time until the text arrives, checks the home
 * button, then returns the text.
 */
package com.pelmeren.crunchyroll.presentation

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.elbenia.crunchyroie.R
import com.pelmeren.crunchyroll.presentation.contentunavailable.ContentUnavailableActivity
import com.pelmeren.crunchyroll.presentation.main.home.HomeBottomBarActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.CmsServer

@RunWith(RobolectricTestRunner::class)
class ContentUnavailableActivityTest {
    private fun start(intent: Intent) = Robolectric.buildActivity(ContentUnavailableActivity::class.java, intent).setup().get()

    private fun message(mediaId: String): String {
        val activity = start(Intent(RuntimeEnvironment.getApplication(), ContentUnavailableActivity::class.java).putExtra("media_id", mediaId))
        val message = activity.findViewById<TextView>(R.id.content_unavailable_message)
        val deadline = System.currentTimeMillis() + 3000
        // The message is filled only after the server replies, so the loop idles and sleeps until
        // it has text or 3 s pass; on timeout the empty text is returned and the assertion fails.
        while (message.text.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        activity.findViewById<TextView>(R.id.take_me_home_button).performClick()
        assertEquals(HomeBottomBarActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        return message.text.toString()
    }

    @Test
    fun showsTheUnavailableMediaAndTakesTheUserHome() {
        val server = CmsServer(8099).apply { start() }
        // The finally block stops the server even when an assertion fails, freeing the port for
        // other tests.
        try {
            assertEquals("Sorry, Arrival is not available.", message("GRE1"))
            // An id the server does not know is shown as the id itself.
            assertEquals("a media the catalogue lacks is named by its id", "Sorry, GR3VWXP96 is not available.", message("GR3VWXP96"))
        } finally {
            server.stop()
        }
    }

    @Test
    fun refusesToStartWithoutAMediaId() {
        // Without a media_id extra, creating the screen throws NullPointerException.
        assertThrows(NullPointerException::class.java) { start(Intent()) }
    }
}
