/*
 * On every start the presenter asks the premium check again, then either hides the button or
 * labels it and shows it. The label is set before the button shows, and a click hands the view the
 * subscription flow.
 */
package app.client.common.presentation.subscription

import app.client.common.presentation.subscription.button.SubscriptionButton
import com.elbenia.crunchyroie.R
import lib.app.base.mvp.BasePresenter
import lib.app.base.mvp.Presenter

/** Drives a subscription button; its click goes to [onButtonClick]. */
interface SubscriptionButtonPresenter : Presenter {
    fun onButtonClick()
}

/** The button invites users without a premium subscription to go premium (checked each time the screen starts); it is hidden for the others. */
class SubscriptionButtonPresenterImpl(
    view: SubscriptionButton,
    private val hasPremiumSubscription: () -> Boolean
) : BasePresenter<SubscriptionButton>(view), SubscriptionButtonPresenter {
    override fun onStart() {
        if (hasPremiumSubscription()) {
            view.hide()
        } else {
            view.setText(R.string.go_premium)
            view.show()
        }
    }

    override fun onButtonClick() = view.startSubscriptionFlow()
}
