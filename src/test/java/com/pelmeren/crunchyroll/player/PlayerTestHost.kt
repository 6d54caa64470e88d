/*
 * Hosts the player for tests. PlayerTestActivity gives a themed phone screen, and TestVilos builds
 * a player on it and plays its web page's part by calling the page's JavaScript interface
 * directly. TestVilos then reads back what the player sent from the URLs that
 * RecordingShadowWebView records. Every event is followed by settle, so its effects have landed
 * before the caller asserts.
 */
package com.pelmeren.crunchyroll.player

import android.os.Bundle
import android.os.Looper
import android.webkit.WebView
import android.widget.FrameLayout
import app.core.ui.BaseActivity
import com.elbenia.crunchyroie.R
import com.pelmeren.vilos.RecordingShadowWebView
import com.pelmeren.vilos.RecordingVideoPlayer
import com.pelmeren.vilos.VilosPlayerFactoryImpl
import com.pelmeren.vilos.controller.InternalVilosPlayerController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import java.net.URLDecoder

/** A phone screen hosting the player's views, as the watch page does. */
class PlayerTestActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate so that views inflated afterwards use it.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
    }
    override fun isTablet() = false
}

/** A Vilos player whose page is driven by the test (60 s video at 1.2 s, see RecordingVideoPlayer). */
class TestVilos(activity: PlayerTestActivity) {
    val player = VilosPlayerFactoryImpl.createPlayer(activity, "http://127.0.0.1:1", false, false, {}, {})
    /**
     * Relies on addToParent placing the player's WebView as the container's first child; the cast
     * fails otherwise.
     */
    private val webView = FrameLayout(activity).also(player::addToParent).getChildAt(0) as WebView
    private val page = shadowOf(webView).getJavascriptInterface("androidController") as InternalVilosPlayerController
    private val urls = Shadow.extract<RecordingShadowWebView>(webView).urls

    init {
        player.setVideoPlayer(RecordingVideoPlayer())
        event("READY")
    }

    fun event(type: String, payload: String? = null) {
        if (payload == null) page.triggerPlayerEvent(type) else page.triggerPlayerEvent(type, payload)
        settle()
    }

    /** The actions sent to the page, with their payloads. */
    fun sent(): List<String> = urls.filter { it.startsWith("javascript:") }
        .map { URLDecoder.decode(it.replace("+", "%2B"), "UTF-8") }
        .map { Regex("\"type\":\"(\\w+)\"(,\"payload\":([^,}]+))?").find(it)!!.groupValues.let { g -> (g[1] + " " + g[3].removePrefix("null")).trim() } }

    fun settle() = repeat(10) {
        shadowOf(Looper.getMainLooper()).idle()
        // The short sleep gives other threads time to post their work to the main looper before
        // the next idle picks it up.
        Thread.sleep(5)
    }
}
