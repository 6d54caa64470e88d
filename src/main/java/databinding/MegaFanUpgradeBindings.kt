/*
 * Plain holders for the views of the Mega Fan upgrade screen and its includes, filled by whoever
 * constructs them. MegaFanUpgradeInfoBinding and UpgradeRestrictionBinding nest into the checkout
 * binding as its info and restriction parts. Constructor parameters without val, such as gradient,
 * contentContainer and the info's title, are accepted but not kept as properties. Only
 * UpgradeRestrictionBinding finds its view itself, by id inside the given root.
 */
package databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.elbenia.crunchyroie.R
import com.pelmeren.crunchyroll.presentation.multitiersubscription.alreadypremium.CrPlusAlreadyPremiumLayout
import com.pelmeren.crunchyroll.presentation.multitiersubscription.alternativeflow.CrPlusAlternativeFlowLayout
import com.pelmeren.crunchyroll.presentation.multitiersubscription.disclaimer.CrPlusLegalDisclaimerTextView
import com.pelmeren.crunchyroll.presentation.multitiersubscription.subscriptionbutton.CrPlusSubscriptionButton
import com.pelmeren.crunchyroll.presentation.multitiersubscription.upgrade.benefits.MegaFanUpgradePerksLayout

/** The views of activity_mega_fan_upgrade_checkout. */
class ActivityMegaFanUpgradeCheckoutBinding(
    val root: ConstraintLayout,
    val alreadyPremiumLayout: CrPlusAlreadyPremiumLayout,
    gradient: ImageView,
    val closeButton: ImageView,
    contentContainer: FrameLayout,
    val megaFanUpgradeInfo: MegaFanUpgradeInfoBinding,
    val megaFanUpgradeLegalDisclaimer: CrPlusLegalDisclaimerTextView,
    val megaFanUpgradeProgress: FrameLayout,
    val megaFanUpgradeRestriction: UpgradeRestrictionBinding,
    val megaFanUpgradeSubscriptionAlternativeFlow: CrPlusAlternativeFlowLayout,
    val megaFanUpgradeSubscriptionButton: CrPlusSubscriptionButton,
    val megaFanUpgradeSubscriptionError: FrameLayout
)

/** The views of layout_mega_fan_upgrade_info. */
class MegaFanUpgradeInfoBinding(
    root: ConstraintLayout,
    billingPeriodLabel: TextView,
    hime: ImageView,
    val megaFanUpgradePerks: MegaFanUpgradePerksLayout,
    val megaFanUpgradeTierPrice: TextView,
    title: TextView
)

/** The views of layout_upgrade_restriction. */
class UpgradeRestrictionBinding private constructor(val root: View) {
    /**
     * The type is non-null, so a root without restriction_text makes bind throw
     * NullPointerException.
     */
    val restrictionText: TextView = root.findViewById(R.id.restriction_text)

    companion object {
        // Wraps a view that is already inflated; nothing is inflated here.
        fun bind(view: View) = UpgradeRestrictionBinding(view)
    }
}

/** The views of layout_mega_fan_upgrade_perks. */
class MegaFanUpgradePerksBinding(root: LinearLayout, val megaFanParksContainer: LinearLayout, val megaFanShowMore: TextView)
