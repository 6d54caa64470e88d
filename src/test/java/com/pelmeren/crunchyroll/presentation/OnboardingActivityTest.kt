/*
 * Checks the onboarding screen: its entrance animation, the buttons that start sign-in, sign-up
 * and home, the legal links, and the terms record kept by AcceptedTosStore. Each test moves the
 * controller through the lifecycle steps it needs, and the @After step destroys the screen.
 */
package com.pelmeren.crunchyroll.presentation

import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.view.View
import android.widget.TextView
import broadcasting.broadcastManager
import com.elbenia.crunchyroie.R
import com.pelmeren.crunchyroll.legal.AcceptedTosStore
import com.pelmeren.crunchyroll.presentation.main.home.HomeBottomBarActivity
import com.pelmeren.crunchyroll.presentation.onboarding.OnboardingActivity
import com.pelmeren.crunchyroll.presentation.signing.signin.SignInActivity
import com.pelmeren.crunchyroll.presentation.signing.signup.SignUpFlowActivity
import com.pelmeren.crunchyroll.text.LinkSpan
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class OnboardingActivityTest {
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh controller; activity
     * reads it on every access.
     */
    private val controller = Robolectric.buildActivity(OnboardingActivity::class.java)
    private val activity get() = controller.get()
    /**
     * These are the views the entrance animation reveals; at its end each must be shown and fully
     * opaque.
     */
    private val animatedViews = listOf(
        R.id.onboarding_lines_image, R.id.onboarding_logo, R.id.onboarding_hime, R.id.onboarding_legal_text,
        R.id.signin_button, R.id.signup_button, R.id.accept_terms_and_browse_button
    )

    /** Its "signIn" receiver goes with it: the in-app broadcast manager outlives each test. */
    @After
    fun closeScreen() {
        controller.pause().stop().destroy()
    }

    private fun click(id: Int): Intent {
        activity.findViewById<View>(id).performClick()
        // nextStartedActivity returns the intent the click started and removes it, so each call
        // sees only the newest start.
        return shadowOf(activity).nextStartedActivity
    }

    private fun acceptedVersion() = AcceptedTosStore(RuntimeEnvironment.getApplication()).acceptedVersion

    @Test
    fun entranceAnimationEndsWithAllViewsShown() {
        controller.create()
        // Right after create, before the animation runs, the views begin hidden or fully
        // transparent.
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.onboarding_logo).visibility)
        assertEquals(0f, activity.findViewById<View>(R.id.onboarding_hime).alpha)
        controller.start().resume().visible()
        // Advancing the clock 2 s runs the entrance animation to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        animatedViews.map { activity.findViewById<View>(it) }.forEach { assertTrue(it.isShown && it.alpha == 1f) }
    }

    @Test
    fun signInOpensSignIn() {
        controller.setup()
        assertEquals(SignInActivity::class.java.name, click(R.id.signin_button).component!!.className)
    }

    @Test
    fun signUpOpensSignUp() {
        controller.setup()
        assertEquals(SignUpFlowActivity::class.java.name, click(R.id.signup_button).component!!.className)
    }

    @Test
    fun anAmazonDeviceHasNoSignUp() {
        // A device reporting this manufacturer gets a screen without the sign-up button, while
        // sign-in still works.
        ShadowBuild.setManufacturer("Amazon")
        controller.setup()
        assertNull(activity.findViewById(R.id.signup_button))
        assertEquals(SignInActivity::class.java.name, click(R.id.signin_button).component!!.className)
    }

    @Test
    fun acceptingTheTermsRecordsThemAndOpensHome() {
        controller.setup()
        assertEquals(HomeBottomBarActivity::class.java.name, click(R.id.accept_terms_and_browse_button).component!!.className)
        // Accepting stores the current terms version, the same value the broadcast test expects,
        // and closes onboarding.
        assertEquals("2024-01-01", acceptedVersion())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun termsAndPrivacyLinksOpenTheConfiguredPages() {
        controller.setup()
        val legalText = activity.findViewById<TextView>(R.id.onboarding_legal_text)
        val spans = (legalText.text as Spanned).let { it.getSpans(0, it.length, LinkSpan::class.java) }
        // Each LinkSpan in the legal text is clicked in turn, and the intent it starts is kept as
        // its action and data.
        val opened = spans.map { span ->
            span.onClick(legalText)
            shadowOf(activity).nextStartedActivity.let { it.action to it.dataString }
        }
        assertEquals(
            listOf(Intent.ACTION_VIEW to "https://example.com/legal/terms", Intent.ACTION_VIEW to "https://example.com/legal/privacy"),
            opened
        )
    }

    @Test
    fun aSignInBroadcastReachesTheTermsMonitor() {
        controller.setup()
        // Nothing is stored before the broadcast; once the main looper idles, the screen's
        // receiver has handled "signIn" and recorded the version.
        assertNull(acceptedVersion())
        broadcastManager.sendBroadcast(Intent("signIn"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("2024-01-01", acceptedVersion())
    }
}
