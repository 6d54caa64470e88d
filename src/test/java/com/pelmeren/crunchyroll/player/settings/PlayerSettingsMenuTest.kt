/*
 * Drives the watch page's settings menu end to end. A local CmsServer serves the content the page
 * loads, and the test sends player events through the page's JavaScript interface, opens the menu
 * from the toolbar and reads what the player was told from the recorded WebView URLs. On a phone
 * the menu is a separate screen started by intent, which openMenu builds by hand; on a tablet it
 * is a dialog fragment on the page itself. settle advances the main looper's clock in small steps
 * while pausing in real time, so both posted work and server replies arrive.
 */
package com.pelmeren.crunchyroll.player.settings

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.Fragment
import app.core.mobile.feature.watchpage.WatchPageRawInput
import base.app.content.resource.ContentResourceType
import com.elbenia.crunchyroie.R
import com.pelmeren.crunchyroll.presentation.content.OfflineWatchPageActivity
import com.pelmeren.crunchyroll.presentation.content.WatchPageActivity
import com.pelmeren.crunchyroll.presentation.content.connectNetwork
import com.pelmeren.crunchyroll.ui.toolbarmenu.ToolbarMenuContentFactory
import com.pelmeren.crunchyroll.ui.toolbarmenu.dialog.ToolbarMenuDialog
import com.pelmeren.crunchyroll.ui.toolbarmenu.fullscreen.FullScreenToolbarMenuActivity
import com.pelmeren.crunchyroll.ui.toolbarmenu.fullscreen.OfflineFullScreenToolbarMenuActivity
import com.pelmeren.vilos.RecordingShadowWebView
import com.pelmeren.vilos.controller.InternalVilosPlayerController
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import server.CmsServer
import java.net.URLDecoder
import java.time.Duration

/** A menu content that is only a plain fragment, for starting the menu screen on its own. */
class PlainContentFactory : ToolbarMenuContentFactory {
    /**
     * A bare Fragment lets the menu screen be started and checked without any settings content.
     */
    override fun createMenuContentFragment() = Fragment()
}

/** The player settings menu of the watch page; the test plays the Vilos page's part. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingShadowWebView::class])
class PlayerSettingsMenuTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Every test uses the same port, so the server is started before and stopped after each one.
     */
    private val server = CmsServer(8099)

    @Before
    fun startServer() {
        server.start()
        connectNetwork()
    }

    @After
    fun stopServer() = server.stop()

    private fun <T : WatchPageActivity> start(type: Class<T>): T = Robolectric.buildActivity(type, Intent(app, type)
        .putExtra("watch_page_raw_input", WatchPageRawInput("GRS1", ContentResourceType.SERIES, "GRE1"))).setup().get()
        .also { settle() }

    /**
     * Fifteen steps of 20 ms move the clock 300 ms in all; each 10 ms sleep lets server replies
     * and other threads post their results in between.
     */
    private fun settle() = repeat(15) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(10) }

    /**
     * first() throws if the player frame holds no WebView yet, so this is only valid after start
     * has settled.
     */
    private fun WatchPageActivity.webView() = playerFrame.children.filterIsInstance<WebView>().first()
    private fun WatchPageActivity.page() =
        shadowOf(webView()).getJavascriptInterface("androidController") as InternalVilosPlayerController
    private fun WatchPageActivity.sent() = Shadow.extract<RecordingShadowWebView>(webView()).urls
        .map { URLDecoder.decode(it.replace("+", "%2B"), "UTF-8") }

    /** Clicks the toolbar's settings item and starts the menu screen it asked for. */
    private fun WatchPageActivity.openMenu(): FullScreenToolbarMenuActivity {
        playerToolbar.onMenuItemClick(shadowOf(this).optionsMenu.findItem(R.id.icon_settings))
        val intent = shadowOf(this).nextStartedActivity
        // The class named in the started intent decides which screen is built, so an online page
        // and an offline page each yield their own menu type.
        val type = Class.forName(intent.component!!.className) as Class<FullScreenToolbarMenuActivity>
        return Robolectric.buildActivity(type, intent).setup().get().also { settle() }
    }

    /**
     * Opening a row replaces the menu with that row's choices, each a RadioButton in one group.
     */
    private fun FullScreenToolbarMenuActivity.options(row: Int): List<RadioButton> {
        findViewById<View>(row).performClick()
        settle()
        return findViewById<RadioGroup>(R.id.player_settings_options).children.map { it as RadioButton }.toList()
    }

    @Test
    fun theMenuListsThePlayersQualitiesAndSubtitlesAndChoicesReachThePlayer() {
        val page = start(WatchPageActivity::class.java)
        // Qualities, the selected quality and subtitles are sent and settled before the menu
        // opens, so it starts with them.
        page.page().triggerPlayerEvent("QUALITIES_READY", """[{"quality":"1080p"},{"quality":"720p"}]""")
        page.page().triggerPlayerEvent("QUALITY_SELECTED", """{"quality":"720p"}""")
        page.page().triggerPlayerEvent("SUBTITLES_READY", """{"subtitles":[{"language":"en-US","title":"English"}],"captions":[]}""")
        settle()
        val menu = page.openMenu()
        assertEquals("720p", menu.findViewById<TextView>(R.id.player_settings_quality_value).text.toString())
        val qualities = menu.options(R.id.player_settings_quality)
        // The quality named by QUALITY_SELECTED is the checked option.
        assertEquals(listOf("1080p" to false, "720p" to true), qualities.map { it.text.toString() to it.isChecked })
        qualities[0].performClick()
        settle()
        // Picking a choice sends ACTION_SET_QUALITY to the page carrying the chosen label.
        assertTrue(page.sent().any { "ACTION_SET_QUALITY" in it && "1080p" in it })
        val subtitles = menu.options(R.id.player_settings_subtitles)
        // Subtitles start with an "Off" choice ahead of the page's tracks, checked because none
        // was selected.
        assertEquals(listOf("Off" to true, "English" to false), subtitles.map { it.text.toString() to it.isChecked })
        subtitles[1].performClick()
        settle()
        // Picking a subtitle track sends its language code, not its title.
        assertTrue(page.sent().any { "ACTION_SET_SUBTITLES" in it && "en-US" in it })
    }

    @Test
    fun backPopsTheMenusScreenThenFinishesAndTheOfflinePageOpensTheOfflineMenu() {
        val menu = start(WatchPageActivity::class.java).openMenu()
        assertEquals(FullScreenToolbarMenuActivity::class.java, menu.javaClass)
        menu.options(R.id.player_settings_quality)
        menu.onBackPressed()
        // The first back pops the options screen and leaves the menu open; the second finishes the
        // menu.
        settle()
        assertFalse(menu.isFinishing)
        assertTrue(menu.findViewById<View>(R.id.player_settings_options) == null)
        menu.onBackPressed()
        assertTrue(menu.isFinishing)
        // An offline watch page starts the offline subclass of the menu screen.
        assertEquals(OfflineFullScreenToolbarMenuActivity::class.java, start(OfflineWatchPageActivity::class.java).openMenu().javaClass)
    }

    @Test
    @Config(qualifiers = "sw600dp")
    fun onATabletTheSettingsItemOpensTheMenuDialog() {
        val page = start(WatchPageActivity::class.java)
        // The sw600dp qualifier selects tablet resources, so the same item opens a dialog instead
        // of a screen.
        page.playerToolbar.onMenuItemClick(shadowOf(page).optionsMenu.findItem(R.id.icon_settings))
        settle()
        val dialog = page.supportFragmentManager.findFragmentByTag(ToolbarMenuDialog.TAG) as ToolbarMenuDialog
        assertTrue(dialog.childFragmentManager.findFragmentById(R.id.toolbar_menu_dialog_content) is PlayerSettingsFragment)
        assertTrue(shadowOf(page).nextStartedActivity == null)
    }

    @Test
    fun reportingNeedsADescriptionUnlessOptionalAndReachesTheWatchPage() {
        val page = start(WatchPageActivity::class.java)
        val menu = page.openMenu()
        menu.findViewById<View>(R.id.player_settings_report_problem).performClick()
        settle()
        val button = menu.findViewById<View>(R.id.report_button)
        // The report button starts disabled. A video problem enables it at once, "other" disables
        // it again until a description is typed, and typing enables it.
        assertFalse(button.isEnabled)
        menu.findViewById<RadioButton>(R.id.report_problem_video).performClick()
        assertTrue(button.isEnabled)
        menu.findViewById<RadioButton>(R.id.report_problem_other).performClick()
        assertFalse(button.isEnabled)
        menu.findViewById<EditText>(R.id.problem_description).setText("No sound after the break")
        assertTrue(button.isEnabled)
        button.performClick()
        settle()
        // Success is reported in a dialog whose message is the report_submitted string, and the
        // report form is gone afterwards.
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)
        assertEquals(page.getString(R.string.report_submitted), message.text.toString())
        assertTrue(menu.findViewById<View>(R.id.report_button) == null)
    }

    @Test
    fun theMenuScreenStartsOnItsOwnWithAFactoryAndTheCallersOrientation() {
        // Built from an intent that carries only the factory, as when the screen is started
        // without a calling watch page.
        val caller = Robolectric.buildActivity(FullScreenToolbarMenuActivity::class.java, Intent()
            .putExtra("MENU_CONTENT_FACTORY", PlainContentFactory())).setup().get()
        // With no orientation passed in, the screen asks for portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, caller.requestedOrientation)
        caller.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        // The start helper is called from a caller set to sensor landscape, and the new screen is
        // expected to take that orientation over the portrait default.
        OfflineFullScreenToolbarMenuActivity.start(caller, PlainContentFactory())
        val menu = Robolectric.buildActivity(OfflineFullScreenToolbarMenuActivity::class.java,
            shadowOf(caller).nextStartedActivity).setup().get()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, menu.requestedOrientation)
        // The content slot holds exactly the fragment the factory made.
        assertEquals(Fragment::class.java, menu.supportFragmentManager.findFragmentById(R.id.content)!!.javaClass)
    }
}
