/*
 * A ViewPager transformer: inside the range alpha is 1 - |position|, otherwise 1; for example,
 * position 0.4 in -1..1 gives alpha 0.6. The page found exactly at position 0 is remembered so it
 * can later be drawn above its neighbours.
 */
package app.main.core.presentation.subscription.multitier.details.pager.transformer

import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

/** Fades each page by its distance from the front within the range [pageTransitionRange], and keeps the page in front as [frontPage]. */
class TransitionController : ViewPager.PageTransformer {
    var pageTransitionRange: ClosedRange<Float> = 0f..0f
    val frontPage = FrontPage()

    override fun transformPage(page: View, position: Float) {
        page.alpha = if (position in pageTransitionRange) 1 - abs(position) else 1f
        if (position == 0f) frontPage.page = page
    }

    class FrontPage {
        var page: View? = null

        /** Draws the page in front above its neighbours. */
        fun frontView() {
            page?.bringToFront()
        }
    }
}
