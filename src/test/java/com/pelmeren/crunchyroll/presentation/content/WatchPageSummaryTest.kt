/*
 * Checks the watch page summary layout on its own inside a bare AppCompatActivity. The test binds
 * a summary, checks the three text views and the download button's progress text, then wires the
 * show title to open the show page. Finally it builds that show page from the captured intent to
 * confirm it displays the series title.
 */
package com.pelmeren.crunchyroll.presentation.content

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.core.mobile.feature.watchpage.summary.WatchPageSummary
import com.elbenia.crunchyroie.R
import com.pelmeren.crunchyroll.api.GsonHolder
import com.pelmeren.crunchyroll.model.Series
import com.pelmeren.crunchyroll.presentation.content.summary.WatchPageSummaryLayout
import com.pelmeren.crunchyroll.presentation.download.button.DownloadButtonState
import com.pelmeren.crunchyroll.presentation.showpage.ShowPageActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WatchPageSummaryTest {
    @Test
    fun showsTheSummaryAndItsShowTitleOpensTheShowPage() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // setContentView needs a View, and also() passes the new layout to it while keeping the
        // layout as the result.
        val summary = WatchPageSummaryLayout(activity, null).also(activity::setContentView)
        summary.bind(WatchPageSummary("The Stand-in Series", "Arrival", "The crew reaches the station."))
        val texts = listOf(R.id.watch_page_summary_show_title, R.id.watch_page_summary_asset_title, R.id.watch_page_summary_description)
        assertEquals(listOf("The Stand-in Series", "Arrival", "The crew reaches the station."), texts.map { summary.findViewById<TextView>(it).text.toString() })
        // Setting the in-progress state directly shows how the button formats a percentage: 40
        // becomes the text "Downloading 40%".
        summary.downloadButton.state = DownloadButtonState.InProgress(40)
        assertEquals("Downloading 40%", summary.downloadButton.text)

        // The Series is parsed with the app's own Gson instance, so only the id and title fields
        // are set.
        val series = GsonHolder.getInstance().fromJson("""{"id": "GRS1", "title": "The Stand-in Series"}""", Series::class.java)
        // The summary only calls the listener it is given, so the test supplies the same show page
        // start that the watch page uses.
        summary.setOnShowTitleClickListener { ShowPageActivity.start(activity, series, true) }
        summary.findViewById<View>(R.id.watch_page_summary_show_title).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        // Building ShowPageActivity from the intent that was really started proves the intent
        // carries enough for that page to show the title.
        val showPage = Robolectric.buildActivity(ShowPageActivity::class.java, intent).setup().get()
        assertEquals("The Stand-in Series", showPage.findViewById<TextView>(R.id.show_page_title).text)
    }
}
