/*
 * showTiers builds a new PagerAdapter over the given tiers and jumps to the selected position.
 * Each page is a TextView card showing the tier's title and price. A tap on a card calls the
 * listeners' onItemClick with its position, and the same listeners also receive page changes.
 * Since listeners is lateinit, setListeners must run before the first tap.
 */
package com.pelmeren.crunchyroll.presentation.multitiersubscription.carousel

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.core.main.presentation.multitiersubscription.carousel.CrPlusTierCarouselModel
import app.core.main.presentation.multitiersubscription.carousel.CrPlusTiersCarouselListeners
import app.core.main.presentation.multitiersubscription.carousel.CrPlusTiersCarouselPresenterImpl
import com.elbenia.crunchyroie.R

/** The tiers as cards side by side, one in front: a swipe brings another to the front, a tap opens the one tapped. */
class CrPlusTiersCarouselLayout(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    lateinit var presenter: CrPlusTiersCarouselPresenterImpl
    private lateinit var listeners: CrPlusTiersCarouselListeners

    fun setListeners(listeners: CrPlusTiersCarouselListeners) {
        // Cleared first, so a second call does not leave the old listeners still getting page
        // changes.
        clearOnPageChangeListeners()
        addOnPageChangeListener(listeners)
        this.listeners = listeners
    }

    fun showTiers(tiers: List<CrPlusTierCarouselModel>, selectedPosition: Int) {
        // Keeps every page alive, so no card is destroyed and rebuilt while swiping.
        offscreenPageLimit = tiers.size
        adapter = object : PagerAdapter() {
            override fun getCount() = tiers.size

            // Each page's key object is its own view, the one returned from instantiateItem.
            override fun isViewFromObject(view: View, item: Any) = view === item

            override fun instantiateItem(container: ViewGroup, position: Int) =
                (inflate(context, R.layout.item_cr_plus_tier_card, null) as TextView).apply {
                    text = context.getString(R.string.cr_plus_tier_card, tiers[position].title, tiers[position].price)
                    setOnClickListener { listeners.onItemClick(position) }
                    container.addView(this)
                }

            override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)
        }
        currentItem = selectedPosition
    }
}
