/*
 * Checks the watch page assets list view against the local CmsServer, starting with no server so
 * the first load fails. After the error shows, the server is started and the retry button is
 * clicked. The test then checks the three assets in order, each one's status layer, and the asset
 * reported through onAssetSelected. The server is stopped in a finally block so a failed assertion
 * does not leave port 8099 taken.
 */
package com.pelmeren.crunchyroll.presentation.watchpage

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import app.core.main.presentation.watchpage.assets.WatchPageAssetListViewModel
import base.app.content.resource.ContentResourceType.SERIES
import com.elbenia.crunchyroie.R
import com.pelmeren.crunchyroll.api.GsonHolder
import com.pelmeren.crunchyroll.model.Episode
import com.pelmeren.crunchyroll.model.PlayableAsset
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.CmsServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WatchPageAssetsListTest {
    /**
     * Unlike settle, this helper checks before idling, gives up after 5 s, and then asserts the
     * condition, so a timeout fails the test here.
     */
    private fun idleUntil(check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!check() && System.currentTimeMillis() < deadline) {
            // Each pass moves the main looper on 20 ms and sleeps 10 ms of real time so background
            // loads can post back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
        assertTrue(check())
    }

    @Test
    fun showsTheSeasonsAssetsWithTheirStatusAfterARetryAndReportsTheSelectedOne() {
        // The episode carries only ids, and series_id and season_id are what the list needs to
        // load the season from the server.
        val episode = GsonHolder.getInstance().fromJson("""{"id": "GRE1", "series_id": "GRS1", "season_id": "GRSN1"}""", Episode::class.java)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val list = WatchPageAssetsList(activity, null).also(activity::setContentView)
        var selected: PlayableAsset? = null
        // The second callback argument is ignored; only the asset is kept for the final check.
        list.onAssetSelected = { asset, _ -> selected = asset }
        // No server yet: the load fails and the error shows.
        list.bind(WatchPageAssetListViewModel(MutableLiveData(episode), SERIES), "GRS1", true)
        val error = list.findViewById<View>(R.id.watch_page_assets_list_error)
        idleUntil { error.visibility == View.VISIBLE }
        // The server starts only after the error has shown, so the retry is what first reaches it.
        val server = CmsServer(8099).apply { start() }
        try {
            list.findViewById<View>(R.id.retry_text).performClick()
            val recycler = list.findViewById<RecyclerView>(R.id.watch_page_assets_list_recycler)
            // Waiting on laid-out child views rather than the adapter count makes sure getChildAt
            // can reach all three rows below.
            idleUntil { recycler.childCount == 3 }
            assertEquals(View.GONE, error.visibility)
            assertEquals("View all episodes", list.findViewById<TextView>(R.id.watch_page_all_assets_button).text)
            // The rows are read in adapter order: GRE1 first, then GRE2, then the extra item.
            val items = (0 until 3).map { recycler.getChildAt(it) }
            assertEquals(listOf("Arrival", "Departure", "Opening Theme"), items.map { it.findViewById<TextView>(R.id.asset_title).text })
            // The state layer per status: now playing (text, no icon), premium (icon, no text), none.
            fun shown(id: Int, count: Int) = items.take(count).map { it.findViewById<View>(id).visibility == View.VISIBLE }
            assertEquals(listOf(true, true, false), shown(R.id.asset_state_layer, 3))
            assertEquals(listOf(true, false), shown(R.id.status_text, 2))
            assertEquals(listOf(false, true), shown(R.id.status_image, 2))
            assertEquals("Now playing", items[0].findViewById<TextView>(R.id.status_text).text)
            items[1].performClick()
            // Clicking the second row reports GRE2.
            assertEquals("GRE2", selected!!.id)
        } finally {
            server.stop()
        }
    }
}
