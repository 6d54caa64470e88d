/*
 * Gives other screens the way into the subscription flow: a launcher that starts the upsell menu
 * activity, and a router that finds, checks, hides or removes the flow's dialog by its tag in a
 * given fragment manager. Both getters return the same singleton objects on every call.
 */
package app.core.mobile.subscription

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.FragmentManager
import app.core.mobile.common.dialog.FlowDialog
import com.pelmeren.crunchyroll.presentation.multitiersubscription.upsellmenu.CrPlusUpsellMenuActivity

/** The subscription flow as other screens reach it: the upsell menu, and its dialogs over a screen. */
class SubscriptionFeature {
    fun getFlowLauncher() = FlowLauncher

    fun getFlowRouter() = FlowRouter

    /** Opens the subscription screens (the upsell menu). */
    object FlowLauncher {
        fun start(activity: Activity) = activity.startActivity(Intent(activity, CrPlusUpsellMenuActivity::class.java))
    }

    /** The subscription flow's dialog over a screen, if one is shown (tag [TAG]). */
    object FlowRouter {
        const val TAG = "subscription_flow"

        fun getDialog(fragmentManager: FragmentManager) = fragmentManager.findFragmentByTag(TAG) as FlowDialog?

        fun isShowing(fragmentManager: FragmentManager) = getDialog(fragmentManager)?.isAdded == true

        fun hideDialog(fragmentManager: FragmentManager) = getDialog(fragmentManager)?.dismiss()

        /**
         * Unlike hideDialog, this removes the fragment with commitNow, so it is gone by the time
         * the call returns; it does nothing when no fragment has the tag.
         */
        fun hideFlow(fragmentManager: FragmentManager) {
            getDialog(fragmentManager)?.let { fragmentManager.beginTransaction().remove(it).commitNow() }
        }
    }
}
