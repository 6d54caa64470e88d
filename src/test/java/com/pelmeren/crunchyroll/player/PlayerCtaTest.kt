/*
 * Checks which call to action the player idle screen shows for an episode, given the playhead,
 * whether an up-next item exists, whether the page is online and the user's benefits. Cta records
 * the last state the presenter chose. cta builds a fresh presenter for each case. The shared
 * benefits store is written only in the last step, so every earlier case runs without premium.
 */
package com.pelmeren.crunchyroll.player

import app.shared.core.content.player.upnext.UpNext
import app.shared.core.playback.frames.idle.cta.PlayerCtaPresenterImpl
import app.shared.core.playback.frames.idle.cta.PlayerCtaView
import com.elbenia.crunchyroie.R
import com.google.gson.Gson
import com.pelmeren.crunchyroll.model.Episode
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import shared.app.core.benefits.UserBenefitsStore

@RunWith(RobolectricTestRunner::class)
class PlayerCtaTest {
    /**
     * Every show method overwrites state, so only the presenter's final choice is kept.
     */
    private class Cta(override val watchPageOnline: Boolean) : PlayerCtaView {
        var state = ""
        override fun setTitleText(text: String) = Unit
        override fun showUpNextState() { state = "up next" }
        override fun showStartWatching() { state = "start" }
        override fun showContinueWatching() { state = "continue" }
        override fun showWatchAgain() { state = "watch again" }
        override fun showPremiumState() { state = "premium" }
        override fun setOfflinePremiumState(skuTitleResId: Int) { state = "offline premium $skuTitleResId" }
        override fun showUnavailable() { state = "unavailable" }
        override fun showMatureLabel() { state = "mature" }
    }

    /**
     * Every asset runs 100,000 ms, and the extra JSON fields are appended after the duration.
     */
    private fun asset(fields: String) =
        Gson().fromJson("""{"id":"E1","title":"Arrival","duration_ms":100000$fields}""", Episode::class.java)

    private fun cta(fields: String, playheadMs: Long = 0, next: Boolean = false, online: Boolean = true) =
        Cta(online).also { PlayerCtaPresenterImpl(it, RuntimeEnvironment.getApplication()).setUpNext(UpNext(asset(fields), playheadMs, next)) }.state

    @Test
    fun callToActionFollowsTheAssetAndTheUser() {
        assertEquals("start", cta(""))
        // A playhead of 40,000 out of 100,000 ms is 40 percent, which counts as continue. 95,000
        // is 95 percent, which counts as watch again.
        assertEquals("continue", cta("", playheadMs = 40000))
        assertEquals("watch again", cta("", playheadMs = 95000))
        // With a next item, the same 95 percent playhead shows up next instead.
        assertEquals("up next", cta("", playheadMs = 95000, next = true))
        assertEquals("unavailable", cta(""","availability_status":"comingSoon""""))
        assertEquals("mature", cta(""","mature_blocked":true"""))
        assertEquals("premium", cta(""","is_premium_only":true"""))
        // Offline, a premium-only asset passes the tier title resource id to the view.
        assertEquals("offline premium ${R.string.cr_plus_tier_mega_fan}", cta(""","is_premium_only":true""", online = false))
        // Writes to the shared store instance. After this a premium-only asset shows start, so
        // this step must stay last.
        UserBenefitsStore.instance!!.putUserBenefits(listOf("cr_premium"))
        assertEquals("start", cta(""","is_premium_only":true"""))
    }
}
