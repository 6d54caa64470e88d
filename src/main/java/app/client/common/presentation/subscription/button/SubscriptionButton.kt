/*
 * The view side of the subscription button, which a presenter labels, shows, hides and launches
 * from.
 */
package app.client.common.presentation.subscription.button

import androidx.annotation.StringRes

/** A button that opens the subscription screens. */
interface SubscriptionButton {
    fun setText(@StringRes textResId: Int)
    fun show()
    fun hide()
    fun resetBehavior()
    fun startSubscriptionFlow()
}
