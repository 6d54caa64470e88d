/*
 * Offline full-screen menu reusing all base activity behavior except that it supplies no
 * network-change presenter, with its own launcher targeting this class.
 */
package com.pelmeren.crunchyroll.ui.toolbarmenu.fullscreen

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.pelmeren.crunchyroll.ui.toolbarmenu.ToolbarMenuContentFactory
import lib.common.network.connectivity.NetworkChangePresenter

class OfflineFullScreenToolbarMenuActivity : FullScreenToolbarMenuActivity() {

    /**
     * Null, so this screen supplies no network-change presenter.
     */
    override fun getNetworkChangePresenter(): NetworkChangePresenter? = null

    companion object {
        fun start(activity: FragmentActivity, contentFactoryToolbar: ToolbarMenuContentFactory) {
            activity.startActivity(
                Intent(
                    activity,
                    OfflineFullScreenToolbarMenuActivity::class.java
                ).apply {
                    // These literal keys must match the base activity's private constants, which
                    // its onCreate and lazy factory read.
                    putExtra("REQUESTED_ORIENTATION", activity.requestedOrientation)
                    // The factory must be serializable for the base class's getSerializableExtra
                    // read.
                    putExtra("MENU_CONTENT_FACTORY", contentFactoryToolbar)
                }
            )
        }
    }
}
