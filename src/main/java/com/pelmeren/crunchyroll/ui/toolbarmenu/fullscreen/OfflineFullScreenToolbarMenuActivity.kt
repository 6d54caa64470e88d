package com.pelmeren.crunchyroll.ui.toolbarmenu.fullscreen

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.pelmeren.crunchyroll.ui.toolbarmenu.ToolbarMenuContentFactory
import lib.app.screen.network.NetworkChangePresenter

class OfflineFullScreenToolbarMenuActivity : FullScreenToolbarMenuActivity() {

    /**
     * Set to null so this screen supplies no network-change presenter.
     */
    override var networkChangePresenter: NetworkChangePresenter? = null

    companion object {
        fun start(activity: FragmentActivity, contentFactoryToolbar: ToolbarMenuContentFactory) {
            activity.startActivity(
                Intent(
                    activity,
                    OfflineFullScreenToolbarMenuActivity::class.java
                ).apply {
                    // These literals must equal REQUESTED_ORIENTATION and MENU_CONTENT_FACTORY in
                    // FullScreenToolbarMenuActivity, whose onCreate and contentFactory read them.
                    putExtra("REQUESTED_ORIENTATION", activity.requestedOrientation)
                    putExtra("MENU_CONTENT_FACTORY", contentFactoryToolbar)
                }
            )
        }
    }
}
