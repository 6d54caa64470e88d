/*
 * Builds a two-section perk list for a subscription upgrade, whose second part a presenter may
 * collapse behind show-more; headers can share a minimum width from their measured text, and
 * analytics handed in on binding record show-more clicks.
 */
package perks

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.elbenia.crunchyroie.R
import com.pelmeren.crunchyroll.presentation.multitiersubscription.analytics.CheckoutAnalyticsImpl
import lib.app.base.mvp.Presenter

/** A perk of a subscription tier, as its title. */
data class Perk(val title: String)

enum class PerkSectionType(val titleRes: Int) {
    LeadingSection(R.string.mega_fan_upgrade_new_perks),
    TrailingSection(R.string.mega_fan_upgrade_current_perks)
}

/** A section's header; [minTextWidth] lines it up with the other section's. */
class PerkHeaderView(context: Context, sectionType: PerkSectionType) : AppCompatTextView(context) {
    init {
        setText(sectionType.titleRes)
        setTextAppearance(R.style.TextAppearance_AppCompat_Medium)
    }

    /**
     * Measured from the current text with the view's paint on each read, truncated to whole
     * pixels: 180.6 becomes 180.
     */
    val textWidth get() = paint.measureText(text.toString()).toInt()

    /**
     * Backed by the view's own minWidth; no separate value is stored.
     */
    var minTextWidth: Int
        get() = minWidth
        set(value) {
            minWidth = value
        }
}

class PerkItemView(context: Context, perk: Perk) : AppCompatTextView(context) {
    init {
        text = perk.title
    }
}

interface PerksView {
    val presenter: PerksPresenter
    fun bindPerks(leadingPerks: List<Perk>, trailingPerks: List<Perk>)
    fun showCollapsibleItems()
    fun hideCollapsibleItems()
    fun showShowMore()
    fun hideShowMore()
    fun isCollapsed(): Boolean
}

interface PerksPresenter : Presenter {
    fun bindPerks(newPerks: List<Perk>, currentPerks: List<Perk>, analytics: CheckoutAnalyticsImpl)
    fun onShowMoreClick()
}

/** Shows the new perks, then the current ones, which a collapsed list hides behind "show more"; a "show more" is recorded. */
class PerksPresenterImpl(private val view: PerksView) : PerksPresenter {
    /**
     * Null until the first bindPerks; a show-more click before that updates the view but records
     * nothing.
     */
    private var analytics: CheckoutAnalyticsImpl? = null

    override fun bindPerks(newPerks: List<Perk>, currentPerks: List<Perk>, analytics: CheckoutAnalyticsImpl) {
        this.analytics = analytics
        view.bindPerks(newPerks, currentPerks)
        // Collapse is asked after binding, so the view's state decides which way the list starts.
        if (view.isCollapsed()) {
            view.hideCollapsibleItems()
            view.showShowMore()
        } else {
            view.showCollapsibleItems()
            view.hideShowMore()
        }
    }

    override fun onShowMoreClick() {
        view.showCollapsibleItems()
        view.hideShowMore()
        analytics?.onShowMorePerksClick()
    }
}
