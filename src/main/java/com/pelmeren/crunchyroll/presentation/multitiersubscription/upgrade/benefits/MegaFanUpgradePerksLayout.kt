/*
 * Shows subscription perks in two sections, each under its own header, and lets the second section
 * collapse. The constructor inflates the layout and reads the collapsed XML flag. It then creates
 * the presenter with this view and binds it through LifecycleBinder. The presenter supplies both
 * perk lists through bindPerks, and it toggles the second section and the show-more button through
 * the show and hide methods. perkViews holds exactly the views those toggles touch, so bindPerks
 * must rebuild it whenever it rebuilds the container.
 */
package com.pelmeren.crunchyroll.presentation.multitiersubscription.upgrade.benefits

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import com.elbenia.crunchyroie.R
import com.pelmeren.crunchyroll.mvp.lifecycle.LifecycleBinder
import databinding.MegaFanUpgradePerksBinding
import listeners.ShowMoreClickListener
import perks.PerkHeaderView
import perks.PerkItemView
import perks.PerkSectionType
import perks.Perk as PerkUiModel
import perks.PerksPresenter
import perks.PerksPresenterImpl
import perks.PerksView

class MegaFanUpgradePerksLayout(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs, DEFAULT_FLAGS), PerksView {

    private val binding: MegaFanUpgradePerksBinding

    init {
        // Inflates the layout into this view and binds its required children
        val root = LayoutInflater.from(context).inflate(R.layout.layout_mega_fan_upgrade_perks, this, false)
        // The inflated root is attached by hand because inflate was called with attachToRoot
        // false. The cast when building the binding throws if the layout root is not a
        // LinearLayout.
        addView(root)
        val container = ViewBindings.findChildViewById<LinearLayout>(root, R.id.mega_fan_parks_container)
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(R.id.mega_fan_parks_container)
            )
        val showMore = ViewBindings.findChildViewById<TextView>(root, R.id.mega_fan_show_more)
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(R.id.mega_fan_show_more)
            )
        binding = MegaFanUpgradePerksBinding(root as LinearLayout, container, showMore)
    }

    override val presenter: PerksPresenter = PerksPresenterImpl(this)
    /**
     * Holds the second header plus every trailing perk view from the latest bindPerks. The leading
     * header and leading perks are never added here, so the collapse toggles leave them visible.
     */
    private var perkViews: MutableList<View> = ArrayList()
    private var collapsed: Boolean = false

    init {
        // Both default style arguments are 0, so the collapsed value comes only from attrs or the
        // theme. recycle must follow the reads.
        val layoutAttributes = context.obtainStyledAttributes(attrs, R.styleable.MegaFanUpgradePerksLayout, DEFAULT_FLAGS, DEFAULT_FLAGS)
        setCollapsed(layoutAttributes.getBoolean(R.styleable.MegaFanUpgradePerksLayout_collapsed, false))
        layoutAttributes.recycle()
        LifecycleBinder.bind(presenter, this)
        binding.megaFanShowMore.setOnClickListener(ShowMoreClickListener(this))
    }

    override fun bindPerks(leadingPerks: List<PerkUiModel>, trailingPerks: List<PerkUiModel>) {
        // Clearing both the container and perkViews lets bindPerks run repeatedly without
        // duplicating rows or toggling detached views.
        binding.megaFanParksContainer.removeAllViews()
        perkViews.clear()

        val firstHeader = PerkHeaderView(
            context = context,
            sectionType = PerkSectionType.LeadingSection
        )
        binding.megaFanParksContainer.addView(firstHeader)
        leadingPerks.forEach { binding.megaFanParksContainer.addView(PerkItemView(context, it)) }

        val secondHeader = PerkHeaderView(
            context = context,
            sectionType = PerkSectionType.TrailingSection
        )
        binding.megaFanParksContainer.addView(secondHeader)
        perkViews.add(secondHeader)

        trailingPerks.forEach {
            val view = PerkItemView(context, it)
            perkViews.add(view)
            binding.megaFanParksContainer.addView(view)
        }

        // Gives the narrower header a minTextWidth equal to the wider header's textWidth. With
        // widths 120 and 90, the second header gets 120; on a tie the first header receives the
        // equal value.
        firstHeader.apply {
            if (textWidth > secondHeader.textWidth) {
                secondHeader.minTextWidth = textWidth
            } else {
                minTextWidth = secondHeader.textWidth
            }
        }
    }

    override fun showCollapsibleItems() {
        perkViews.forEach {
            it.visibility = View.VISIBLE
        }
    }

    override fun hideCollapsibleItems() {
        perkViews.forEach {
            it.visibility = View.GONE
        }
    }

    override fun showShowMore() {
        binding.megaFanShowMore.visibility = View.VISIBLE
    }

    override fun hideShowMore() {
        binding.megaFanShowMore.visibility = View.GONE
    }

    /**
     * Only stores the flag that isCollapsed returns; it changes no view visibility itself.
     */
    fun setCollapsed(enabled: Boolean) {
        collapsed = enabled
    }

    override fun isCollapsed() = collapsed

    companion object {
        private const val DEFAULT_FLAGS = 0
    }
}
