/*
 * Fills a text view with the subscription's legal disclaimer, then turns the privacy-policy words
 * inside it into a link. bind formats the string resource with the plan name, price and period
 * label, and only then asks the router to add the span, because the span is laid over the text
 * already set. Setting the text again afterwards would drop the link. A click records an analytics
 * event and opens the privacy-policy address read from the app config.
 */
package com.pelmeren.crunchyroll.presentation.multitiersubscription.disclaimer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import app.common.core.config.AppConfig
import app.core.analytics.screen.Screen
import com.elbenia.crunchyroie.R
import com.google.gson.JsonObject
import com.pelmeren.analytics.Analytics

/** The legal text under a subscribe button: what is paid, how often, and a link to the privacy policy. */
class CrPlusLegalDisclaimerTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    /** [currentPlanName] is the subscribe button's text, which the disclaimer quotes. */
    fun bind(price: String, @StringRes billingPeriod: Int, currentPlanName: String, router: LegalDisclaimerRouter) {
        // The period argument is a string resource id, which is resolved into its label before
        // formatting.
        text = context.getString(R.string.cr_plus_legal_disclaimer, currentPlanName, price, context.getString(billingPeriod))
        router.updatePrivacyPolicyLinkText()
    }

    /**
     * Forwards to bind with the arguments in the same order.
     */
    fun setDisclaimer(price: String, period: Int, buttonSubscriptionText: String, updatePrivacyPolicyLinkText: LegalDisclaimerRouter) =
        bind(price, period, buttonSubscriptionText, updatePrivacyPolicyLinkText)
}

/** Makes the privacy-policy words of [textView] a link to the privacy policy page (app config "app_legal_links"), each click recorded for [screen]. */
class LegalDisclaimerRouter(private val activity: Activity, private val textView: TextView, private val screen: Screen) {
    fun updatePrivacyPolicyLinkText() {
        val words = activity.getString(R.string.cr_plus_privacy_policy)
        // The span covers the first occurrence of the privacy-policy words in the text currently
        // shown.
        val start = textView.text.indexOf(words)
        textView.text = SpannableString(textView.text).apply {
            setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) = openPrivacyPolicy()
            }, start, start + words.length, 0)
        }
        // The text view needs a link movement method to pass taps on to the clickable span.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun openPrivacyPolicy() {
        Analytics.track("Privacy Policy Clicked", "screen" to screen)
        // The config value is fetched at click time, so a change in the app config is picked up by
        // the next click.
        val links = AppConfig.instance.get("app_legal_links", JsonObject::class.java) as JsonObject
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(links["privacy_policy"].asString)))
    }
}
