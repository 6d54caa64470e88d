/*
 * A feed button that the subscription presenter drives through the SubscriptionButton interface.
 * It sets its label text, shows or hides itself, drops its coordinator behavior, and starts the
 * subscription flow from the hosting activity. It inflates its own layout when constructed and
 * takes its lifecycle from the view tree it is attached to.
 */
package com.pelmeren.crunchyroll.presentation.feed.subscriptionbutton

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.client.common.presentation.subscription.button.SubscriptionButton
import app.client.common.presentation.subscription.SubscriptionButtonPresenter
import androidx.lifecycle.ViewTreeLifecycleOwner
import app.di.locator.ServiceLocator
import com.pelmeren.crunchyroll.util.ViewUtils.findActivity
import shared.main.core.views.bindView
import com.elbenia.crunchyroie.R

class FeedSubscriptionButton(
    context: Context,
    attributes: AttributeSet?
) : FrameLayout(context, attributes, 0), SubscriptionButton, LifecycleOwner {

    lateinit var presenter: SubscriptionButtonPresenter

    private val buttonText: TextView by bindView(R.id.subscription_button_text)

    init {
        // Inflates the button layout as a child of this frame, and buttonText is looked up within
        // it.
        inflate(context, R.layout.layout_subscription_button, this)
        clipToPadding = false
    }

    override fun setText(@StringRes textResId: Int) = buttonText.setText(textResId)

    override fun hide() {
        visibility = View.GONE
    }

    override fun show() {
        visibility = View.VISIBLE
    }

    override fun resetBehavior() {
        // The parent must be a CoordinatorLayout or this cast fails. Clearing the behavior and
        // requesting a layout removes whatever the coordinator applied to the button.
        val layoutParams = layoutParams as CoordinatorLayout.LayoutParams
        layoutParams.behavior = null
        requestLayout()
    }

    /**
     * This works only once the view is attached to a view tree that has a lifecycle owner, because
     * the non-null assertion throws otherwise.
     */
    override fun getLifecycle(): Lifecycle = ViewTreeLifecycleOwner.get(this)!!.lifecycle

    override fun startSubscriptionFlow() {
        // The view's context must resolve to an activity, or the assertion throws before the
        // launcher starts.
        ServiceLocator.getSubscriptionFeature().getFlowLauncher().start(findActivity(context)!!)
    }
}
