/*
 * bind sets the layout to gone every time it is called, so the view takes up no space in its
 * parent.
 */
package com.pelmeren.crunchyroll.presentation.multitiersubscription.alternativeflow

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.view.isVisible
import com.pelmeren.crunchyroll.presentation.multitiersubscription.subscription.viewmodel.CrPlusSubscriptionProductsViewModelImpl

/**
 * Another way to subscribe than the store's billing (a code, the web). The billing service in this
 * build offers no other way, so there is nothing to offer and this stays hidden.
 */
class CrPlusAlternativeFlowLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    fun bind(productsViewModel: CrPlusSubscriptionProductsViewModelImpl, activity: Activity? = null) {
        isVisible = false
    }
}
