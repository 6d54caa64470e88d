/*
 * Robolectric tests that place form and header views in a started AppCompatActivity and drive them
 * through preference binding, typed input, clicks, LiveData updates and lifecycle calls. The one
 * activity both hosts each view and records the activities it launches; started() takes those
 * launches one at a time, so each navigation check sees only the launch caused by the click before
 * it. Delayed behaviour is reached by moving the main looper's clock forward instead of waiting.
 */
package com.pelmeren.crunchyroll.views

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.preference.PreferenceViewHolder
import app.client.common.presentation.subscription.SubscriptionButtonPresenterImpl
import app.common.ui.presentation.sortandfilters.SortAndFiltersInteractor
import app.common.ui.presentation.sortandfilters.SortAndFiltersState
import com.elbenia.crunchyroie.R
import com.pelmeren.crunchyroll.mvp.lifecycle.LifecycleBinder
import com.pelmeren.crunchyroll.presentation.feed.subscriptionbutton.FeedSubscriptionButton
import com.pelmeren.crunchyroll.presentation.multitiersubscription.upsellmenu.CrPlusUpsellMenuActivity
import com.pelmeren.crunchyroll.presentation.signing.input.email.EmailInputView
import com.pelmeren.crunchyroll.presentation.signing.signin.SignInActivity
import com.pelmeren.crunchyroll.presentation.signing.signup.SignUpFlowActivity
import com.pelmeren.crunchyroll.presentation.signing.view.SigningLayout
import com.pelmeren.crunchyroll.presentation.sortandfilters.header.SortAndFiltersHeaderLayout
import com.pelmeren.crunchyroll.ui.SelectableTitlePreference
import core.modules.ui.input.base.InputState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The form and header views, each in a screen, driven as their callers drive them. */
@RunWith(RobolectricTestRunner::class)
class FormViewsTest {
    /**
     * setup() takes the activity through create, start and resume, so views get a window to attach
     * to and a resumed lifecycle.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /**
     * Sets the view as the activity's content so it is attached to a window, then returns the same
     * view for chaining.
     */
    private fun <V : View> show(view: V) = view.also { activity.setContentView(it) }

    /**
     * nextStartedActivity removes the intent it returns, so successive calls see successive
     * launches; null means nothing was started since the last call.
     */
    private fun started(): String? = shadowOf(activity).nextStartedActivity?.component?.className

    @Test
    fun selectablePreferenceShowsItsStateAndValue() {
        // The layout resource must match the row inflated below, because binding finds its views
        // by id in that row.
        val preference = SelectableTitlePreference(activity).apply { layoutResource = R.layout.preference_selectable_title }
        // Inflating with a parent but attachToRoot false gives the row LinearLayout layout params
        // without adding it to any parent.
        val row = activity.layoutInflater.inflate(R.layout.preference_selectable_title, LinearLayout(activity), false)
        preference.isSelected = true
        preference.value = "English"
        preference.onBindViewHolder(PreferenceViewHolder.createInstanceForTests(row))
        assertEquals(true, row.findViewById<TextView>(android.R.id.title).isSelected)
        // The value changes after the only onBindViewHolder call, so the check below shows the
        // preference updates its bound row directly.
        preference.value = "Deutsch"
        assertEquals("Deutsch", row.findViewById<TextView>(R.id.value_text_view).text.toString())
    }

    @Test
    fun emailIsCheckedOnceTypingPauses() {
        val input = show(EmailInputView(activity, null))
        var reports = 0
        input.setStateChangeListener { reports++ }
        // After each assignment the state stays DEFAULT until the looper moves one second ahead,
        // so the check waits for typing to pause instead of running on every change; the empty
        // string maps to EMPTY, not INVALID.
        for ((email, state) in listOf("user@example.com" to InputState.VALID, "user@" to InputState.INVALID, "" to InputState.EMPTY)) {
            input.email = email
            assertEquals(InputState.DEFAULT, input.inputState)
            // idleFor moves the looper's clock forward and runs every delayed message due within
            // that second.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            assertEquals(state, input.inputState)
        }
        // Three inputs give exactly three reports, so the listener fires once per settled state
        // and not for the return to DEFAULT after each assignment.
        assertEquals(3, reports)
    }

    @Test
    fun signingOpensTheSignInServicesScreens() {
        val signing = show(SigningLayout(activity, null))
        assertEquals("Sign in or create an account", signing.findViewById<TextView>(R.id.signing_text).text.toString())
        // Each click must start exactly one activity; started() takes that intent, so the second
        // check sees only the sign-up launch.
        signing.onSignInClick()
        assertEquals(SignInActivity::class.java.name, started())
        signing.onSignUpClick()
        assertEquals(SignUpFlowActivity::class.java.name, started())
    }

    @Test
    fun sortAndFiltersHeaderFollowsTheInteractorAndPassesClicks() {
        val header = show(SortAndFiltersHeaderLayout(activity, null))
        // setValue delivers to active observers at once, so the tint checks after each change need
        // no looper idling.
        val state = MutableLiveData(SortAndFiltersState(R.string.sort, areFiltersActive = true))
        header.attachInteractor(object : SortAndFiltersInteractor { override val state = state })
        val filter = header.findViewById<ImageView>(R.id.sort_and_filters_header_filter_button)
        assertEquals("Sort", header.findViewById<TextView>(R.id.sort_and_filter_header_current_sort_text).text.toString())
        // Active filters tint the filter icon teal and inactive ones white; the tint list is set
        // in both states, which the !! relies on.
        assertEquals(activity.getColor(R.color.cr_teal), filter.imageTintList!!.defaultColor)
        state.value = SortAndFiltersState(R.string.filter, areFiltersActive = false)
        assertEquals(activity.getColor(R.color.color_white), filter.imageTintList!!.defaultColor)
        val clicks = mutableListOf<String>()
        // The handlers are set after the interactor is attached, and the list keeps the click
        // order.
        header.setOnSortClick { clicks += "sort" }
        header.setOnFilterClick { clicks += "filter" }
        header.findViewById<View>(R.id.sort_and_filters_header_sort_button).performClick()
        filter.performClick()
        assertEquals(listOf("sort", "filter"), clicks)
    }

    @Test
    fun feedSubscriptionButtonInvitesAndOpensTheSubscriptionScreens() {
        var premium = false
        val button = show(FeedSubscriptionButton(activity, null))
        // The lambda is read each time the presenter checks the premium state, so setting premium
        // later changes what the next onStart sees.
        button.presenter = SubscriptionButtonPresenterImpl(button) { premium }
        // The presenter is tied to the resumed activity's lifecycle before the first check, which
        // expects the button to be visible already.
        LifecycleBinder.bind(button.presenter, activity as androidx.lifecycle.LifecycleOwner)
        assertEquals("Go Premium" to View.VISIBLE, button.findViewById<TextView>(R.id.subscription_button_text).text.toString() to button.visibility)
        button.presenter.onButtonClick()
        assertEquals(CrPlusUpsellMenuActivity::class.java.name, started())
        premium = true
        // onStart is called by hand because the activity stays resumed; for a premium user the
        // button is expected to hide.
        button.presenter.onStart()
        assertEquals(View.GONE, button.visibility)
    }
}
