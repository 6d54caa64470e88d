/*
 * Chooses the subscribe button's label and its click target from a login flag fixed at
 * construction. The label is set in init, so the view must be ready to take it when the presenter
 * is built. A later sign-in changes neither the label nor the action until a new presenter is
 * made. Each click is recorded in analytics before either flow launches.
 */
package app.main.core.presentation.subscription.flowbutton

import com.pelmeren.crunchyroll.presentation.multitiersubscription.analytics.CheckoutAnalyticsImpl
import common.app.analytics.click.ClickedView
import lib.app.base.mvp.Presenter

interface CrPlusSubscriptionFlowView {
    fun showGoPremiumLabel()
    fun showStartSubscriptionLabel()
}

interface CrPlusSubscriptionFlowPresenter : Presenter {
    fun onButtonClicked(clickedView: ClickedView)
}

/**
 * The subscribe button, labelled at once: a signed-in user starts the subscription flow with it,
 * anyone else goes to sign up or in first. Each click is recorded.
 */
class CrPlusSubscriptionFlowPresenterImpl(
    view: CrPlusSubscriptionFlowView,
    private val isUserLoggedIn: Boolean,
    private val launchSubscriptionFlow: () -> Unit,
    private val launchSignUpFlow: () -> Unit,
    private val analytics: CheckoutAnalyticsImpl
) : CrPlusSubscriptionFlowPresenter {
    init {
        if (isUserLoggedIn) view.showStartSubscriptionLabel() else view.showGoPremiumLabel()
    }

    override fun onButtonClicked(clickedView: ClickedView) {
        analytics.onSubscribeClick(clickedView)
        if (isUserLoggedIn) launchSubscriptionFlow() else launchSignUpFlow()
    }
}
