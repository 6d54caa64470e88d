/*
 * A hand-written view binding: inflate builds the layout, and the constructor looks up every view
 * once by id. The views of the restriction and info includes are grouped into Restriction and
 * Info, which search only inside their include's root.
 */
package com.pelmeren.views.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.elbenia.crunchyroie.R
import com.pelmeren.crunchyroll.presentation.multitiersubscription.alreadypremium.CrPlusAlreadyPremiumLayout
import com.pelmeren.crunchyroll.presentation.multitiersubscription.alternativeflow.CrPlusAlternativeFlowLayout
import com.pelmeren.crunchyroll.presentation.multitiersubscription.disclaimer.CrPlusLegalDisclaimerTextView
import com.pelmeren.crunchyroll.presentation.multitiersubscription.subscriptionbutton.CrPlusSubscriptionButton

/** The views of activity_cr_plus_checkout, with those of its two includes. */
class ActivityCrPlusCheckoutBinding private constructor(val root: View) {
    /**
     * Keeps its root, unlike Info, so the whole include can be reached.
     */
    class Restriction(val root: View) {
        val crPlusUpgradeRestrictionText: TextView = root.findViewById(R.id.restriction_text)
    }

    /**
     * Holds only the views; the include's root is not kept.
     */
    class Info(root: View) {
        val crPlusCheckoutTitle: TextView = root.findViewById(R.id.cr_plus_checkout_title)
        val crPlusCheckoutHime: ImageView = root.findViewById(R.id.cr_plus_checkout_hime)
        val crPlusCheckoutBillingPeriodLabel: TextView = root.findViewById(R.id.cr_plus_checkout_billing_period_label)
        val crPlusCheckoutSubtitle: TextView = root.findViewById(R.id.cr_plus_checkout_subtitle)
        val crPlusCheckoutTierPrice: TextView = root.findViewById(R.id.cr_plus_checkout_tier_price)
    }

    /**
     * Each field has a non-null type, so a missing id makes construction throw
     * NullPointerException.
     */
    val crPlusAlreadyPremiumLayout: CrPlusAlreadyPremiumLayout = root.findViewById(R.id.cr_plus_already_premium_layout)
    val crPlusCheckoutSubscriptionButton: CrPlusSubscriptionButton = root.findViewById(R.id.cr_plus_checkout_subscription_button)
    val crPlusCheckoutSubscriptionAlternativeFlow: CrPlusAlternativeFlowLayout = root.findViewById(R.id.cr_plus_checkout_subscription_alternative_flow)
    val crPlusCheckoutRestriction = Restriction(root.findViewById(R.id.cr_plus_checkout_restriction))
    val crPlusCheckoutSubscriptionError: FrameLayout = root.findViewById(R.id.cr_plus_checkout_subscription_error)
    val crPlusCheckoutInfo = Info(root.findViewById(R.id.cr_plus_checkout_info))
    val crPlusCheckoutLegalDisclaimer: CrPlusLegalDisclaimerTextView = root.findViewById(R.id.cr_plus_checkout_legal_disclaimer)
    val crPlusCheckoutProgress: FrameLayout = root.findViewById(R.id.cr_plus_checkout_progress)

    companion object {
        // With no parent, the layout_* attributes on the root in the XML are not applied, and the
        // root comes back unattached for the caller to place.
        fun inflate(inflater: LayoutInflater) = ActivityCrPlusCheckoutBinding(inflater.inflate(R.layout.activity_cr_plus_checkout, null, false))
    }
}
