/*
 * Forwards taps on the perks' show-more control to the perks presenter.
 */
package listeners

import android.view.View
import perks.PerksView

/** "Show more" under the perks. */
class ShowMoreClickListener(private val perksView: PerksView) : View.OnClickListener {
    override fun onClick(view: View) = perksView.presenter.onShowMoreClick()
}
