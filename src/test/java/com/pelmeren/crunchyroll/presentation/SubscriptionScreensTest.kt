/*
 * Checks the subscription screens (upsell menu, tier details, checkout, upgrade checkout and
 * success) against BillingService and SessionManager. Their test hooks decide whether a purchase
 * is paid, where products are read from and whether a user is signed in. Screens are started
 * through start, which idles the main looper so the loaded products are bound before assertions.
 * These hooks and CheckoutFlow are global, so the @After step puts each back after every test.
 * Error overlays are read through errorIn.
 */
package com.pelmeren.crunchyroll.presentation

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.elbenia.crunchyroie.R
import com.google.android.material.tabs.TabLayout
import com.pelmeren.billing.BillingService
import com.pelmeren.crunchyroll.presentation.multitiersubscription.CheckoutFlow
import com.pelmeren.crunchyroll.presentation.multitiersubscription.checkout.CrPlusCheckoutActivity
import com.pelmeren.crunchyroll.presentation.multitiersubscription.details.CrPlusTierDetailsActivity
import com.pelmeren.crunchyroll.presentation.multitiersubscription.success.CrPlusSubscriptionSuccessActivity
import com.pelmeren.crunchyroll.presentation.multitiersubscription.upgrade.MegaFanUpgradeCheckoutActivity
import com.pelmeren.crunchyroll.presentation.multitiersubscription.upsellmenu.CrPlusUpsellMenuActivity
import com.pelmeren.crunchyroll.presentation.signing.signin.SignInActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import signin.SessionManager
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SubscriptionScreensTest {
    private val productsFile = BillingService.productsFile

    @After
    fun resetStandIns() {
        BillingService.answerPaidForTest(false)
        BillingService.productsFile = productsFile
        SessionManager.signInForTest(false)
        CheckoutFlow.clear()
    }

    private fun <T : Activity> start(type: Class<T>, vararg extras: Pair<String, Any>): T {
        val intent = Intent(RuntimeEnvironment.getApplication(), type)
        // Boolean extras keep their type; every other value is cast to String, so an extra of any
        // other type fails with ClassCastException.
        extras.forEach { (key, value) -> if (value is Boolean) intent.putExtra(key, value) else intent.putExtra(key, value as String) }
        return Robolectric.buildActivity(type, intent).setup().get().also { shadowOf(Looper.getMainLooper()).idle() }
    }

    private fun startCheckout(sku: String): CrPlusCheckoutActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Going through the screen's own start helper checks its request code; the checkout is
        // then rebuilt from the product extra alone, and the !! fails if that extra is missing.
        CrPlusCheckoutActivity.start(host, sku, 1000)
        val intent = shadowOf(host).nextStartedActivityForResult
        assertEquals(1000, intent.requestCode)
        return start(CrPlusCheckoutActivity::class.java, "product_to_checkout" to intent.intent.getStringExtra("product_to_checkout")!!)
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    private fun Activity.nextStarted() = shadowOf(this).nextStartedActivity

    /** The error overlay's text in [container], or null when it shows none. */
    private fun Activity.errorIn(container: Int) = findViewById<ViewGroup>(container).findViewById<TextView>(R.id.error_text)?.text?.toString()

    @Test
    fun upsellMenuShowsTheTiersWithTrialAndPriceAndSkipForNowOnlyWhenAsked() {
        val menu = start(CrPlusUpsellMenuActivity::class.java)
        val carousel = menu.findViewById<ViewPager>(R.id.cr_plus_upsell_menu_tiers_carousel)
        // Three tiers give three carousel pages; the first page pairs the tier's name with its
        // monthly price.
        assertEquals(3, carousel.adapter!!.count)
        assertEquals("Fan\n$7.99", (carousel.getChildAt(0) as TextView).text.toString())
        assertEquals("7 days free trial", menu.text(R.id.cr_plus_upsell_menu_subtitle))
        assertEquals("Go Premium", menu.text(R.id.cr_plus_subscription_button_text))
        assertEquals(
            "By tapping Go Premium you agree to pay $7.99 per month until you cancel. See our Privacy Policy.",
            menu.text(R.id.cr_plus_upsell_menu_legal_disclaimer)
        )
        // Skip-for-now stays GONE unless the IS_SKIP_FOR_NOW_VISIBLE extra is true.
        assertEquals(View.GONE, menu.findViewById<View>(R.id.cr_plus_upsell_skip_for_now_button).visibility)

        // Moving to page 2 updates the subtitle and disclaimer to that tier's trial and yearly
        // price.
        carousel.currentItem = 2
        assertEquals("1 month free trial", menu.text(R.id.cr_plus_upsell_menu_subtitle))
        assertTrue(menu.text(R.id.cr_plus_upsell_menu_legal_disclaimer).contains("$119.99 per year"))

        val withSkip = start(CrPlusUpsellMenuActivity::class.java, "IS_SKIP_FOR_NOW_VISIBLE" to true)
        assertEquals(View.VISIBLE, withSkip.findViewById<View>(R.id.cr_plus_upsell_skip_for_now_button).visibility)
    }

    @Test
    fun upsellMenuSubscribeSignsInFirstThenOpensCheckoutOfTheSelectedTier() {
        val signedOut = start(CrPlusUpsellMenuActivity::class.java)
        signedOut.click(R.id.cr_plus_upsell_menu_subscription_button)
        // A signed-out user is sent to sign-in instead of checkout.
        assertEquals(SignInActivity::class.java.name, signedOut.nextStarted().component!!.className)

        SessionManager.signInForTest(true)
        val menu = start(CrPlusUpsellMenuActivity::class.java)
        menu.findViewById<ViewPager>(R.id.cr_plus_upsell_menu_tiers_carousel).currentItem = 1
        menu.click(R.id.cr_plus_upsell_menu_subscription_button)
        // The menu starts checkout for a result, with the product of the page in front, page 1
        // here.
        val checkout = shadowOf(menu).nextStartedActivityForResult
        assertEquals(CrPlusCheckoutActivity::class.java.name, checkout.intent.component!!.className)
        assertEquals("cr_plus.mega_fan.monthly", checkout.intent.getStringExtra("product_to_checkout"))
    }

    @Test
    fun upsellMenuTierOpensItsDetailsAndCloseEndsTheMenu() {
        val menu = start(CrPlusUpsellMenuActivity::class.java)
        // Clicking a carousel page opens its details with that tier preselected.
        menu.findViewById<ViewPager>(R.id.cr_plus_upsell_menu_tiers_carousel).getChildAt(1).performClick()
        val details = menu.nextStarted()
        assertEquals(CrPlusTierDetailsActivity::class.java.name, details.component!!.className)
        assertEquals("cr_plus.mega_fan.monthly", details.getStringExtra("product_to_select"))

        menu.click(R.id.cr_plus_upsell_menu_close_button)
        assertTrue(menu.isFinishing)
    }

    @Test
    fun tierDetailsKeepsTabsAndPagesInStepAndSubscribesToTheTierInFront() {
        SessionManager.signInForTest(true)
        val details = start(CrPlusTierDetailsActivity::class.java, "product_to_select" to "cr_plus.mega_fan.yearly")
        val tabs = details.findViewById<TabLayout>(R.id.cr_plus_tier_details_tab_layout)
        val pager = details.findViewById<ViewPager>(R.id.cr_plus_tier_details_view_pager)
        assertEquals(3, tabs.tabCount)
        // The yearly product sits at index 2, so both the pager and the tabs start there.
        assertEquals(2, pager.currentItem)
        assertEquals(2, tabs.selectedTabPosition)

        // Selecting a tab moves the pager, and moving the pager selects the tab.
        tabs.getTabAt(0)!!.select()
        assertEquals(0, pager.currentItem)
        pager.currentItem = 1
        assertEquals(1, tabs.selectedTabPosition)

        // Subscribing uses the page in front, 1 after the last move, not the product the screen
        // was opened with.
        details.click(R.id.cr_plus_tiers_details_subscription_button)
        val checkout = details.nextStarted()
        assertEquals(CrPlusCheckoutActivity::class.java.name, checkout.component!!.className)
        assertEquals("cr_plus.mega_fan.monthly", checkout.getStringExtra("product_to_checkout"))
    }

    @Test
    fun checkoutShowsTheProductAndAnUnpaidPurchase() {
        val checkout = startCheckout("cr_plus.mega_fan.monthly")
        assertEquals("Subscribe to Mega Fan", checkout.text(R.id.cr_plus_checkout_title))
        assertEquals("$11.99", checkout.text(R.id.cr_plus_checkout_tier_price))
        assertEquals("per month", checkout.text(R.id.cr_plus_checkout_billing_period_label))
        assertEquals("All of Fan, plus offline viewing and streams on four screens at once.", checkout.text(R.id.cr_plus_checkout_subtitle))
        assertEquals(
            "By tapping Start subscription you agree to pay $11.99 per month until you cancel. See our Privacy Policy.",
            checkout.text(R.id.cr_plus_checkout_legal_disclaimer)
        )

        checkout.click(R.id.cr_plus_checkout_subscription_button)
        // No paid answer is set, so the purchase fails and the error overlay appears instead of a
        // new screen.
        assertEquals("Something went wrong.", checkout.errorIn(R.id.cr_plus_checkout_subscription_error))
    }

    @Test
    fun checkoutOpensTheSuccessScreenWhenTheTestSetsPaid() {
        // The paid answer must be set before the click for checkout to move on to success.
        BillingService.answerPaidForTest(true)
        val checkout = startCheckout("cr_plus.fan.monthly")
        checkout.click(R.id.cr_plus_checkout_subscription_button)
        val success = checkout.nextStarted()
        assertEquals(CrPlusSubscriptionSuccessActivity::class.java.name, success.component!!.className)
        val shown = Robolectric.buildActivity(CrPlusSubscriptionSuccessActivity::class.java, success).setup().get()
        // The success text names the bought tier and the order id BillingService returned.
        assertEquals("Welcome to Fan! Your order: stand-in-order-1.", shown.text(R.id.cr_plus_subscription_success_text))
    }

    @Test
    fun upgradeCheckoutShowsNewAndCollapsedCurrentPerksTheRestrictionAndCloses() {
        BillingService.answerPaidForTest(true)
        // Buying the Fan plan first gives the upgrade screen a current plan to compare against.
        BillingService.purchase("cr_plus.fan.monthly")
        val upgrade = start(MegaFanUpgradeCheckoutActivity::class.java)
        assertEquals("$11.99", upgrade.text(R.id.mega_fan_upgrade_tier_price))
        val perks = upgrade.findViewById<ViewGroup>(R.id.mega_fan_parks_container)
        val shown = { (0 until perks.childCount).map(perks::getChildAt).filter { it.visibility == View.VISIBLE }.map { (it as TextView).text.toString() } }
        // Before expanding, the six visible rows are the heading and the perks the upgrade adds.
        assertEquals(listOf("What you get", "No ads", "The full library", "New episodes soon after they air", "Offline viewing", "Four screens at once"), shown())
        upgrade.click(R.id.mega_fan_show_more)
        // After show more, the current plan's heading and perks appear after those first six, and
        // the show-more button is hidden.
        assertEquals(listOf("Already in your plan", "No ads", "The full library", "New episodes soon after they air"), shown().drop(6))
        assertEquals(View.GONE, upgrade.findViewById<View>(R.id.mega_fan_show_more).visibility)
        assertEquals("The upgrade replaces your Fan subscription, whose time left is not refunded.", upgrade.text(R.id.restriction_text))
        // The restriction shows because a current plan exists; the next test, with no purchase,
        // expects it hidden.
        assertTrue(upgrade.findViewById<View>(R.id.mega_fan_upgrade_restriction).isShown)
        assertTrue(upgrade.text(R.id.mega_fan_upgrade_legal_disclaimer).startsWith("By tapping Subscribe you agree to pay $11.99 per month"))

        upgrade.click(R.id.mega_fan_upgrade_close_button)
        assertTrue(upgrade.isFinishing)
    }

    @Test
    fun upgradeCheckoutSubscribeShowsAnUnpaidPurchaseWhichRetryTriesAgain() {
        val upgrade = start(MegaFanUpgradeCheckoutActivity::class.java)
        assertFalse(upgrade.findViewById<View>(R.id.mega_fan_upgrade_restriction).isShown)
        upgrade.click(R.id.mega_fan_upgrade_subscription_button)
        assertEquals("Something went wrong.", upgrade.errorIn(R.id.mega_fan_upgrade_subscription_error))

        BillingService.answerPaidForTest(true)
        // Retry repeats the purchase, which now succeeds and opens the success screen.
        upgrade.click(R.id.retry_text)
        assertEquals(CrPlusSubscriptionSuccessActivity::class.java.name, upgrade.nextStarted().component!!.className)
    }

    @Test
    fun eachScreenShowsAnErrorWhenProductsCannotBeLoadedAndRetries() {
        // A file that does not exist makes product loading fail on every screen.
        BillingService.productsFile = File("no-such-products.json")
        val menu = start(CrPlusUpsellMenuActivity::class.java)
        val details = start(CrPlusTierDetailsActivity::class.java, "product_to_select" to "cr_plus.fan.monthly")
        val checkout = startCheckout("cr_plus.fan.monthly")
        val upgrade = start(MegaFanUpgradeCheckoutActivity::class.java)
        assertEquals("Something went wrong.", menu.errorIn(R.id.cr_plus_upsell_menu_error))
        assertEquals("Something went wrong.", details.errorIn(R.id.cr_plus_tier_details_menu_error))
        assertEquals("Something went wrong.", checkout.errorIn(R.id.cr_plus_checkout_subscription_error))
        assertEquals("Something went wrong.", upgrade.errorIn(R.id.mega_fan_upgrade_subscription_error))

        BillingService.productsFile = productsFile
        // With the file restored, retry reloads products on each screen.
        listOf(menu, details, checkout, upgrade).forEach { it.click(R.id.retry_text) }
        assertEquals(3, menu.findViewById<ViewPager>(R.id.cr_plus_upsell_menu_tiers_carousel).adapter!!.count)
        assertEquals(3, details.findViewById<TabLayout>(R.id.cr_plus_tier_details_tab_layout).tabCount)
        assertEquals("$7.99", checkout.text(R.id.cr_plus_checkout_tier_price))
        // A successful reload removes the checkout's error overlay.
        assertEquals(null, checkout.errorIn(R.id.cr_plus_checkout_subscription_error))
        val reopened = upgrade.nextStarted()
        assertEquals(MegaFanUpgradeCheckoutActivity::class.java.name, reopened.component!!.className)
        // The upgrade screen retries by starting a fresh copy of itself and finishing this one.
        assertTrue(upgrade.isFinishing)
    }
}
