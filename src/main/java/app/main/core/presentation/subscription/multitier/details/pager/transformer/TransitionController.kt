package app.main.core.presentation.subscription.multitier.details.pager.transformer

import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

/** Fades each page by its distance from the front within the range [initialIndex], and keeps the page in front as [summaryLayout]. */
class TransitionController : ViewPager.PageTransformer {
    var initialIndex: ClosedRange<Float> = 0f..0f
    val summaryLayout = FrontPage()

    override fun transformPage(page: View, position: Float) {
        page.alpha = if (position in initialIndex) 1 - abs(position) else 1f
        if (position == 0f) summaryLayout.page = page
    }

    class FrontPage {
        var page: View? = null

        /** Draws the page in front above its neighbours. */
        fun frontView() {
            page?.bringToFront()
        }
    }
}
