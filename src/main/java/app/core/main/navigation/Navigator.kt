/*
 * Holds navigation actions that any activity can call.
 */
package app.core.main.navigation

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.elbenia.crunchyroie.R
import com.pelmeren.crunchyroll.presentation.signing.signin.SignInActivity

/** The app's screens and pages that any screen can send the user to. */
object Navigator {
    /**
     * Calls the open extension declared on SignInActivity's companion, passing false.
     */
    fun openSignIn(activity: Activity) = with(SignInActivity) { activity.open(false) }

    /**
     * Opens the support_url string resource with ACTION_VIEW, so whichever app handles that URI
     * shows it.
     */
    fun openSupport(activity: Activity) =
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.support_url))))
}
