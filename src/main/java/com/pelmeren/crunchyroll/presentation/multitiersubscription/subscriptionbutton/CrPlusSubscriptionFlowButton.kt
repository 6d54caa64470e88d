/*
 * A subscription button shows one of two label strings and hands clicks to a
 * CrPlusSubscriptionFlowPresenter. The layout is inflated at construction, but the presenter and
 * click listener exist only after bindPresenter. That call passes the login flag, both flow
 * launchers and analytics to CrPlusSubscriptionFlowPresenterImpl and binds it with this view
 * through LifecycleBinder.
 */
package com.pelmeren.crunchyroll.presentation.multitiersubscription.subscriptionbutton

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.pelmeren.crunchyroll.mvp.lifecycle.LifecycleBinder.bind
import com.pelmeren.crunchyroll.presentation.multitiersubscription.analytics.CheckoutAnalyticsImpl as Analytics
import app.main.core.presentation.subscription.flowbutton.CrPlusSubscriptionFlowPresenter
import app.main.core.presentation.subscription.flowbutton.CrPlusSubscriptionFlowPresenterImpl
import app.main.core.presentation.subscription.flowbutton.CrPlusSubscriptionFlowView
import app.main.widgets.databinding.CrPlusSubscriptionButtonBinding
import app.ui.text.toClickedView
import com.elbenia.crunchyroie.R

class CrPlusSubscriptionFlowButton
@JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet
) : FrameLayout(context, attrs, 0), CrPlusSubscriptionFlowView {

    // Passing true attaches the inflated layout as a child of this FrameLayout.
    val binding = CrPlusSubscriptionButtonBinding.inflate(LayoutInflater.from(context), this, true)
    val buttonTextView: TextView = binding.crPlusSubscriptionButtonText

    // Reading it before bindPresenter throws UninitializedPropertyAccessException.
    private lateinit var presenter: CrPlusSubscriptionFlowPresenter

    fun bindPresenter(
        isUserLoggedIn: Boolean,
        launchSubscriptionFlow: () -> Unit,
        launchSignUpFlow: () -> Unit,
        analytics: Analytics
    ) {
        // Each call builds and binds a new presenter and then replaces the click listener.
        presenter = CrPlusSubscriptionFlowPresenterImpl(this, isUserLoggedIn, launchSubscriptionFlow, launchSignUpFlow, analytics).also { bind(it, this) }
        // The label's TextView is converted with toClickedView and passed along with each click.
        setOnClickListener { presenter.onButtonClicked(buttonTextView.toClickedView()) }
    }

    override fun showGoPremiumLabel() = buttonTextView.setText(R.string.go_premium)

    override fun showStartSubscriptionLabel() = buttonTextView.setText(R.string.start_subscription)

}
