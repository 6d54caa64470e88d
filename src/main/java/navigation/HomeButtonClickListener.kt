/*
 * A click handler whose view argument is ignored; every click starts the home screen from the
 * stored activity.
 */
package navigation

import android.app.Activity
import android.view.View
import com.pelmeren.crunchyroll.presentation.main.home.HomeBottomBarActivity

/** Takes the user from [activity] to the home screen. */
class HomeButtonClickListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(view: View) = HomeBottomBarActivity.start(activity)
}
