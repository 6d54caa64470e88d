/*
 * Shows the subscription success screen from two intent extras, which start puts in and onCreate
 * reads back.
 */
package com.pelmeren.crunchyroll.presentation.multitiersubscription.success

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import app.core.ui.BaseActivity
import com.elbenia.crunchyroie.R
import com.pelmeren.billing.Purchase
import com.pelmeren.crunchyroll.application.CrunchyrollApplication

/** Tells the user that their subscription to a product has been bought. */
class CrPlusSubscriptionSuccessActivity : BaseActivity() {
    override val viewResourceId = R.layout.activity_cr_plus_subscription_success

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The message is formatted with the product title and the purchase's order id. A missing
        // extra is passed to the formatter as null.
        findViewById<TextView>(R.id.cr_plus_subscription_success_text).text =
            getString(R.string.cr_plus_subscription_success, intent.getStringExtra(PRODUCT_TITLE), intent.getStringExtra(ORDER_ID))
    }

    companion object {
        private const val PRODUCT_TITLE = "product_title"
        private const val ORDER_ID = "order_id"

        /** The purchase succeeded: the membership changed, so the ETP index is fetched again (there is no user JWT to renew). */
        fun start(activity: Activity, purchase: Purchase, productTitle: String) {
            // The membership change is reported with an empty callback before the screen is
            // started, so opening the screen does not wait for it.
            CrunchyrollApplication.getInstance().cmsApi.etpIndexInvalidator.onMembershipStatusUpdated {}
            activity.startActivity(
                Intent(activity, CrPlusSubscriptionSuccessActivity::class.java)
                    .putExtra(PRODUCT_TITLE, productTitle)
                    .putExtra(ORDER_ID, purchase.orderId)
            )
        }
    }
}
