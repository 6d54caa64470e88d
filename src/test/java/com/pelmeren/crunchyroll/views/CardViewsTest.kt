/*
 * Robolectric tests that build card sub-views under the app theme, bind panel, label, watchlist
 * and comment-like models to them, and read back visibility, text and content descriptions. Each
 * test creates its own views, so no view state carries between tests; the shared context only
 * supplies resources and the theme. The helper extensions turn a bound view into a plain list of
 * shown strings, so each assertion also checks the order of children.
 */
package com.pelmeren.crunchyroll.views

import android.view.ContextThemeWrapper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import base.app.content.resource.ContentResourceType.EPISODE
import com.elbenia.crunchyroie.R
import com.pelmeren.crunchyroll.api.etp.content.model.WatchlistStatus
import com.pelmeren.crunchyroll.cards.badge.CardBadgesLayer
import com.pelmeren.crunchyroll.cards.overlay.CardStateLayer
import com.pelmeren.crunchyroll.commenting.likebutton.CommentLikeButtonLayout
import com.pelmeren.crunchyroll.model.Panel
import com.pelmeren.crunchyroll.ui.labels.LabelContentType
import com.pelmeren.crunchyroll.ui.labels.LabelLayout
import com.pelmeren.crunchyroll.ui.labels.LabelUiModel
import com.pelmeren.crunchyroll.ui.labels.MaturityRatingType
import com.pelmeren.crunchyroll.watchlist.badge.WatchlistBadgeLayout
import com.pelmeren.crunchyroll.watchlist.newlabel.WatchlistItemNewLabel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The card views as a card binds them. */
@RunWith(RobolectricTestRunner::class)
class CardViewsTest {
    /**
     * Wrapping the application in AppTheme gives the views theme attributes to resolve while they
     * inflate.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)

    /**
     * Collects the text of the three badges that are VISIBLE, in this fixed order, so the expected
     * list checks order too; a GONE or INVISIBLE badge is left out, and an empty list means every
     * badge is hidden.
     */
    private fun CardBadgesLayer.shown() = listOf(R.id.card_coming_soon_badge, R.id.card_premium_badge, R.id.card_mature_badge)
        .filter { findViewById<View>(it).visibility == View.VISIBLE }.map { findViewById<TextView>(it).text.toString() }

    @Test
    fun cardBadgesAndStateFollowThePanelAndTheUser() {
        val badges = CardBadgesLayer(context)
        // The trailing lambda is the user-dependent check handed to bind; when it returns false, a
        // panel that is coming soon, premium-only and mature is expected to show all three badges.
        badges.presenter.bind(Panel("E1", EPISODE, "comingSoon", isPremiumOnly = true, isMature = true)) { false }
        assertEquals(listOf("Coming soon", "Premium", "18+"), badges.shown())
        // When the lambda returns true, even a premium-only panel is expected to show no badge at
        // all, so the lambda outweighs the panel flags.
        badges.presenter.bind(Panel("E2", EPISODE, isPremiumOnly = true)) { true }
        assertEquals(emptyList<String>(), badges.shown())

        val state = CardStateLayer(context)
        val icon = state.findViewById<ImageView>(R.id.card_status_image)
        // The state layer reports through the status icon's content description; a premium-only
        // panel with the lambda false reads as premium.
        state.bind(Panel("E2", EPISODE, isPremiumOnly = true)) { false }
        assertEquals("Episode status: premium", icon.contentDescription)
        // With the lambda true and the panel also mature, the expected state becomes mature, so
        // the premium flag alone no longer decides it.
        state.bind(Panel("E2", EPISODE, isPremiumOnly = true, isMature = true)) { true }
        assertEquals("Episode status: mature", icon.contentDescription)
    }

    /**
     * Each attribute id passed in is set to "true" in a Robolectric attribute set; every other
     * label option keeps the layout's default.
     */
    private fun labels(vararg flags: Int) = LabelLayout(context, Robolectric.buildAttributeSet().apply {
        flags.forEach { addAttribute(it, "true") }
    }.build())

    /**
     * A TextView child gives its text; any other child must hold the maturity-rating ImageView,
     * whose content description is used in place of text, and a child without that id makes the
     * lookup return null and the call throw.
     */
    private fun LabelLayout.row() = children.map { (it as? TextView)?.text?.toString() ?: (it.findViewById<ImageView>(R.id.maturity_rating_label).contentDescription.toString()) }.toList()

    @Test
    fun labelsBuildTheTagRow() {
        // With all four options on, the expected row order is rating, content type, mature, then
        // dubbed.
        val all = labels(R.attr.labelAddMature, R.attr.labelAddMaturityRating, R.attr.labelAddTypeOfContent, R.attr.labelAddVideoLabels)
        all.bind(LabelUiModel(LabelContentType.EPISODE, isMature = true, isDubbed = true, maturityRating = MaturityRatingType.TV_14))
        assertEquals(listOf("Rated TV-14", "Episode", "Mature", "Dubbed"), all.row())
        // Binding again replaces the row rather than adding to it: a movie without mature or
        // dubbed flags gives only the rating and the type.
        all.bind(LabelUiModel(LabelContentType.MOVIE, maturityRating = MaturityRatingType.TV_MA))
        assertEquals(listOf("Rated TV-MA, for mature audiences only", "Movie"), all.row())
        // Content type NONE with no flags leaves nothing to show, and the whole layout is expected
        // to become GONE.
        all.bind(LabelUiModel(LabelContentType.NONE))
        assertEquals(View.GONE, all.visibility)

        // The mature attribute is not set here, so the model's mature flag is ignored, and
        // labelUseShortDub swaps the dubbed text for its short form.
        val short = labels(R.attr.labelAddTypeOfContent, R.attr.labelAddVideoLabels, R.attr.labelUseShortDub)
        short.bind(LabelUiModel(LabelContentType.SERIES, isDubbed = true, isMature = true))
        assertEquals(listOf("Series", "Dub"), short.row())
        // A non-empty row must leave the layout VISIBLE.
        assertEquals(View.VISIBLE, short.visibility)
    }

    @Test
    fun watchlistBadgeAndNewLabel() {
        // setStatus maps the status straight to visibility: not in the watchlist gives GONE, in
        // the watchlist gives VISIBLE.
        val badge = WatchlistBadgeLayout(context, null)
        badge.setStatus(WatchlistStatus.NOT_IN_WATCHLIST)
        assertEquals(View.GONE, badge.visibility)
        badge.setStatus(WatchlistStatus.IN_WATCHLIST)
        assertEquals(View.VISIBLE, badge.visibility)
        // The new-label presenter takes only a boolean; false hides the label and true shows it.
        val new = WatchlistItemNewLabel(context, null)
        new.presenter.bind(false)
        assertEquals(View.GONE, new.visibility)
        new.presenter.bind(true)
        assertEquals(View.VISIBLE, new.visibility)
    }

    @Test
    fun commentLikeButtonShowsTheLikeAndTheCount() {
        // Selection, enabled state and the content description are read from the first child, the
        // inner root, not from the layout itself.
        val button = CommentLikeButtonLayout(context, null)
        val root = button.getChildAt(0)
        val count = button.findViewById<TextView>(R.id.comment_likes_count)
        // 1499 likes must show as "1.5K", so counts are shortened to thousands with one decimal
        // and rounded; cutting off the digits would give "1.4K".
        button.presenter.bind(isLiked = false, likesCount = 1499, isEnabled = false)
        assertEquals(false to "Like", root.isSelected to root.contentDescription)
        assertEquals("1.5K", count.text.toString())
        assertEquals(false, root.isEnabled)
        // A count of zero hides the count text instead of showing 0, while the liked state flips
        // the selection and the spoken description.
        button.presenter.bind(isLiked = true, likesCount = 0, isEnabled = true)
        assertEquals(true to "Liked. Tap to unlike", root.isSelected to root.contentDescription)
        assertEquals(View.GONE to true, count.visibility to root.isEnabled)
    }
}
