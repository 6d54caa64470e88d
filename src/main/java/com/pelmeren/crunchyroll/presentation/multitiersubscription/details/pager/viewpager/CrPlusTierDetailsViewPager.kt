/*
 * Keeps the tier details pager's own logic and the listeners of whoever hosts it in step with user
 * paging. Scroll-state changes and page selections go to CrPlusTierDetailsPagerDelegate, and a
 * selection then also reaches onCurrentTierChange and the TransitionController. The controller
 * doubles as the page transformer, so a transition range passed in here shapes every later page
 * transform.
 */
package com.pelmeren.crunchyroll.presentation.multitiersubscription.details.pager.viewpager

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager
import app.main.core.presentation.subscription.multitier.details.pager.CrPlusTierDetailsPager
import app.main.core.presentation.subscription.multitier.details.pager.CrPlusTierDetailsPagerDelegate
import app.main.core.presentation.subscription.multitier.details.pager.transformer.TransitionController
import kotlin.ranges.ClosedRange

class CrPlusTierDetailsViewPager
@JvmOverloads constructor(context: Context, attrs: AttributeSet) : ViewPager(context, attrs), CrPlusTierDetailsPager {

    // Called with the new page index on each selection, after the delegate has seen it; the
    // default does nothing.
    var onCurrentTierChange: (Int) -> Unit = {}

    private val transitionController = TransitionController()

    private val pagerDelegate = CrPlusTierDetailsPagerDelegate(this)

    init {
        addOnPageChangeListener(object : SimpleOnPageChangeListener() {
            override fun onPageScrollStateChanged(state: Int) {
                pagerDelegate.onPageScrollStateChanged(state)
            }

            override fun onPageSelected(position: Int) {
                pagerDelegate.onPageSelected(position)
                onCurrentTierChange(position)

                // Runs last on each selection, so the controller's front page is brought forward
                // only after the delegate and callback have handled the change.
                transitionController.frontPage.frontView()
            }
        })

        // Pages are drawn in forward order while the transformer is applied
        setPageTransformer(false, transitionController)
    }

    // The range is stored on the controller already installed as page transformer, so it takes
    // effect from the next transform pass.
    override fun setPageTransitionRange(pageTransitionRange: ClosedRange<Float>) {
        transitionController.pageTransitionRange = pageTransitionRange
    }
}
