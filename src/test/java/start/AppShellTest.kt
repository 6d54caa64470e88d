/*
 * Checks that under Robolectric the application is the singleton the app reports and its
 * configuration is loaded at start. It also checks that StartScreen shows two screens with the
 * views and texts expected.
 */
package start

import app.common.core.config.AppConfig
import com.pelmeren.crunchyroll.application.CrunchyrollApplication
import com.pelmeren.crunchyroll.legal.TermsOfServiceConfig
import com.pelmeren.crunchyroll.presentation.contentunavailable.ContentUnavailableActivity
import com.pelmeren.crunchyroll.presentation.onboarding.OnboardingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppShellTest {
    @Test
    fun theAppStartsWithItsConfigurationLoaded() {
        assertSame(RuntimeEnvironment.getApplication(), CrunchyrollApplication.getInstance())
        // The terms_of_service entry must parse into a TermsOfServiceConfig equal to one built
        // from that string.
        assertEquals(TermsOfServiceConfig("2024-01-01"), AppConfig.instance.get("terms_of_service", TermsOfServiceConfig::class.java))
    }

    @Test
    fun theStartCommandShowsEachScreen() {
        // The message must include the media_id extra passed here. Each line ends with a view id
        // and its quoted text, as describe prints them.
        val unavailable = StartScreen.show(ContentUnavailableActivity::class.java.name, listOf("media_id=G1"))
        assertTrue(unavailable.any { it.endsWith("#content_unavailable_message \"Sorry, G1 is not available.\"") })
        val onboarding = StartScreen.show(OnboardingActivity::class.java.name, emptyList())
        assertTrue(onboarding.any { it.endsWith("#accept_terms_and_browse_button \"Accept and browse\"") })
    }
}
