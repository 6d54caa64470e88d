/*
 * Holds view bindings for the two subscription screens. The upsell menu binding is a plain holder
 * filled by whoever builds it; its root, content container and title are constructor parameters
 * only and are not kept as properties. The tier details binding looks each view up by id as soon
 * as it is constructed. A layout without one of those ids fails at construction, because the
 * properties are non-null.
 */
package app.core.resources.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.elbenia.crunchyroie.R
import com.pelmeren.crunchyroll.presentation.multitiersubscription.alternativeflow.CrPlusAlternativeFlowLayout
import com.pelmeren.crunchyroll.presentation.multitiersubscription.carousel.CrPlusTiersCarouselLayout
import com.pelmeren.crunchyroll.presentation.multitiersubscription.details.pager.viewpager.CrPlusTierDetailsViewPager
import com.pelmeren.crunchyroll.presentation.multitiersubscription.details.tab.CrPlusTierDetailsTabBarLayout
import com.pelmeren.crunchyroll.presentation.multitiersubscription.disclaimer.CrPlusLegalDisclaimerTextView
import com.pelmeren.crunchyroll.presentation.multitiersubscription.subscriptionbutton.CrPlusSubscriptionFlowButton

/** The views of activity_cr_plus_upsell_menu, in the order of their ids. */
class ActivityCrPlusUpsellMenuBinding(
    root: ConstraintLayout,
    val crPlusUpsellMenuAlternativeFlow: CrPlusAlternativeFlowLayout,
    val crPlusUpsellMenuCloseButton: ImageView,
    contentContainer: FrameLayout,
    val crPlusUpsellMenuError: FrameLayout,
    val crPlusUpsellMenuHime: ImageView,
    val crPlusUpsellMenuHimeNext: ImageView,
    val crPlusUpsellMenuLegalDisclaimer: CrPlusLegalDisclaimerTextView,
    val crPlusUpsellMenuProgress: FrameLayout,
    val crPlusUpsellMenuSubscriptionButton: CrPlusSubscriptionFlowButton,
    val crPlusUpsellMenuSubtitle: TextView,
    val crPlusUpsellMenuTiersCarousel: CrPlusTiersCarouselLayout,
    title: TextView,
    val crPlusUpsellSkipForNowButton: TextView
)

/** The views of activity_cr_plus_tier_details. */
class ActivityCrPlusTierDetailsBinding private constructor(val root: View) {
    val crPlusTierDetailsMenuError: FrameLayout = root.findViewById(R.id.cr_plus_tier_details_menu_error)
    val crPlusTierDetailsViewPager: CrPlusTierDetailsViewPager = root.findViewById(R.id.cr_plus_tier_details_view_pager)
    /**
     * Typed as a plain View, so any view type under that id is accepted.
     */
    val crPlusTiersDetailsProgress: View = root.findViewById(R.id.cr_plus_tiers_details_progress)
    val crPlusTierDetailsTabLayout: CrPlusTierDetailsTabBarLayout = root.findViewById(R.id.cr_plus_tier_details_tab_layout)
    val crPlusTiersDetailsSubscriptionButton: CrPlusSubscriptionFlowButton = root.findViewById(R.id.cr_plus_tiers_details_subscription_button)
    val crPlusTiersDetailsAlternativeFlow: CrPlusAlternativeFlowLayout = root.findViewById(R.id.cr_plus_tiers_details_alternative_flow)

    companion object {
        // Inflated with a null parent and without attaching, so the XML root's layout params are
        // not applied and the caller must put root on screen itself, for example with
        // setContentView.
        fun inflate(inflater: LayoutInflater) =
            ActivityCrPlusTierDetailsBinding(inflater.inflate(R.layout.activity_cr_plus_tier_details, null, false))
    }
}
