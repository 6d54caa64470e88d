/*
 * Turns the product list into pager pages. The adapter packs each product's price, billing period,
 * optional free trial, perk titles and the button text into fragment arguments. The page fragment
 * reads them back to fill its text views and legal disclaimer. Because the values travel as
 * arguments, a recreated fragment can rebuild the same page.
 */
package app.core.main.features.subscription.details.pager

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.core.analytics.screen.Screen
import app.core.main.features.subscription.details.TierDetailsProduct
import com.elbenia.crunchyroie.R
import com.pelmeren.crunchyroll.presentation.multitiersubscription.DependenciesHolder
import com.pelmeren.crunchyroll.presentation.multitiersubscription.disclaimer.CrPlusLegalDisclaimerTextView
import com.pelmeren.crunchyroll.presentation.multitiersubscription.subscription.model.BillingPeriod
import com.pelmeren.crunchyroll.presentation.multitiersubscription.subscription.model.parsePeriod

/** A page per product; each page's legal text quotes [buttonText], the subscribe button's. */
class TierDetailsPagerAdapter(
    fragmentManager: FragmentManager,
    private val products: List<TierDetailsProduct>,
    private val buttonText: String
) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getCount() = products.size

    override fun getPageTitle(position: Int) = products[position].product.title

    /**
     * Called only for a page the fragment manager does not already hold; with
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page in front is resumed.
     */
    override fun getItem(position: Int) = TierDetailsPageFragment().apply {
        val (product, perks, showsFreeTrial) = products[position]
        arguments = bundleOf(
            PRICE to product.price,
            BILLING_PERIOD to product.billingPeriod,
            FREE_TRIAL to product.freeTrialPeriod.takeIf { showsFreeTrial },
            PERKS to ArrayList(perks.map { it.title }),
            BUTTON_TEXT to buttonText
        )
    }
}

/** A product's page: price, free trial, perks and the legal text. */
class TierDetailsPageFragment : Fragment(R.layout.fragment_tier_details_page) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val arguments = requireArguments()
        // Every key except the free trial must be set, or the read fails here.
        val price = arguments.getString(PRICE)!!
        val period = BillingPeriod.of(arguments.getString(BILLING_PERIOD)!!)
        view.findViewById<TextView>(R.id.tier_details_page_price).text = getString(R.string.cr_plus_tier_details_price, price, getString(period.periodRes))
        view.findViewById<TextView>(R.id.tier_details_page_free_trial).apply {
            val freeTrial = arguments.getString(FREE_TRIAL)
            isVisible = freeTrial != null
            if (freeTrial != null) {
                val (count, unit) = parsePeriod(freeTrial)
                // Unit 'M' picks the months plural; any other unit picks the days one.
                val plurals = if (unit == 'M') R.plurals.cr_plus_upsell_menu_months_duration else R.plurals.cr_plus_upsell_menu_days_duration
                // The count both chooses the plural form and fills its placeholder; for example, 7
                // with a day unit gives the "other" form showing 7.
                text = resources.getQuantityString(plurals, count, count)
            }
        }
        // One perk per line.
        view.findViewById<TextView>(R.id.tier_details_page_perks).text = arguments.getStringArrayList(PERKS)!!.joinToString("\n")
        view.findViewById<CrPlusLegalDisclaimerTextView>(R.id.tier_details_page_legal_disclaimer).run {
            // The disclaimer's formatter is made for this activity and reports
            // Screen.SUBSCRIPTION_TIER_DETAILS.
            val router = DependenciesHolder.dependencies.legalDisclaimerFormatterFactory(requireActivity(), this, Screen.SUBSCRIPTION_TIER_DETAILS)
            bind(price, period.periodRes, arguments.getString(BUTTON_TEXT)!!, router)
        }
    }
}

/**
 * Keys shared by the adapter and the fragment, private to this file.
 */
private const val PRICE = "price"
private const val BILLING_PERIOD = "billing_period"
private const val FREE_TRIAL = "free_trial"
private const val PERKS = "perks"
private const val BUTTON_TEXT = "button_text"
