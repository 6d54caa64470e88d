/*
 * Runs a carousel of subscription tiers. A ViewPager listener forwards page events by position to
 * the presenter, which maps each position to the tiers it received from setTiers and reports them
 * through its three callbacks.
 */
package app.core.main.presentation.multitiersubscription.carousel

import androidx.viewpager.widget.ViewPager
import com.pelmeren.crunchyroll.presentation.multitiersubscription.carousel.CrPlusTiersCarouselLayout

/** A tier in the carousel. */
data class CrPlusTierCarouselModel(val sku: String, val title: String, val price: String)

/**
 * The carousel's tiers: a tap reports that tier to [onTierItemClick], the tier that comes to the
 * front to [onTierItemSelected], and each step of a swipe to [onTransition] as its progress (0 to
 * 100) from the tier in front to the next one.
 */
class CrPlusTiersCarouselPresenterImpl(
    private val view: CrPlusTiersCarouselLayout,
    private val onTierItemClick: (CrPlusTierCarouselModel) -> Unit,
    private val onTierItemSelected: (CrPlusTierCarouselModel) -> Unit,
    private val onTransition: (Float, CrPlusTierCarouselModel, CrPlusTierCarouselModel) -> Unit
) {
    private var tiers = emptyList<CrPlusTierCarouselModel>()

    /**
     * setTiers must be called first: before it the list is empty, and every position lookup below
     * throws.
     */
    fun setTiers(tiers: List<CrPlusTierCarouselModel>, tierToPreselect: CrPlusTierCarouselModel) {
        this.tiers = tiers
        // indexOf gives -1 when the tier to preselect is not in the list.
        view.showTiers(tiers, tiers.indexOf(tierToPreselect))
    }

    fun onItemClick(position: Int) = onTierItemClick(tiers[position])

    fun onItemSelected(position: Int) = onTierItemSelected(tiers[position])

    /**
     * For example, position 1 with offset 0.25 reports 25 with tiers 1 and 2. The last tier has no
     * next one, so it is paired with itself.
     */
    fun onScrolled(position: Int, offset: Float) =
        onTransition(offset * 100, tiers[position], tiers.getOrElse(position + 1) { tiers[position] })
}

/** The carousel's swipes and taps, passed to its presenter. */
class CrPlusTiersCarouselListeners(private val carousel: CrPlusTiersCarouselLayout) : ViewPager.SimpleOnPageChangeListener() {
    /**
     * Fires repeatedly during a drag or settle, each time with the index of the leftmost visible
     * page and the fraction it has scrolled.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) =
        carousel.presenter.onScrolled(position, positionOffset)

    override fun onPageSelected(position: Int) = carousel.presenter.onItemSelected(position)

    fun onItemClick(position: Int) = carousel.presenter.onItemClick(position)
}
