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

@RunWith(RobolectricTestRunner::class)
class ContentUnavailableActivityTest {
    private fun start(intent: Intent) = Robolectric.buildActivity(ContentUnavailableActivity::class.java, intent).setup().get()

    @Test
    fun showsTheUnavailableMediaAndTakesTheUserHome() {
        val activity = start(Intent(RuntimeEnvironment.getApplication(), ContentUnavailableActivity::class.java).putExtra("media_id", "GR3VWXP96"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Sorry, GR3VWXP96 is not available.", activity.findViewById<TextView>(R.id.content_unavailable_message).text.toString())

        activity.findViewById<TextView>(R.id.take_me_home_button).performClick()
        assertEquals(HomeBottomBarActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun refusesToStartWithoutAMediaId() {
        assertThrows(NullPointerException::class.java) { start(Intent()) }
    }
}
