/*
 * A vertical LinearLayout that inflates its call-to-action views into itself, while
 * EmptyCtaLayoutPresenter decides what they show through the EmptyCtaView methods. The presenter
 * gets the view, whether the device is an Amazon one, and a way to ask for the login state.
 */
package com.pelmeren.crunchyroll.ui.empty

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.elbenia.crunchyroie.R
import com.pelmeren.device.getDeviceInfo
import shared.main.core.views.bindView
import signin.SessionManager

/**
 * An empty list's call to action: its primary button, the alternative text with its link (other
 * devices) or the create-account row (Amazon devices), as [presenter] decides from the model.
 */
class EmptyCtaLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), EmptyCtaView {
    private val primaryButton: TextView by bindView(R.id.empty_cta_primary_button)
    private val alternativeText: TextView by bindView(R.id.empty_cta_alternative_text)
    private val amazonCreateAccountContainer: View by bindView(R.id.empty_cta_amazon_create_account)

    /**
     * Property initializers and init blocks run in declaration order, so this runs before the
     * layout below is inflated. The login check is passed as a function reference, so it is read
     * only when the presenter calls it.
     */
    val presenter = EmptyCtaLayoutPresenter.create(this, getDeviceInfo(context).isAmazonDevice, SessionManager::isUserLoggedIn)

    init {
        orientation = VERTICAL
        inflate(context, R.layout.layout_empty_cta, this)
    }

    override fun hideAlternativeText() {
        alternativeText.visibility = GONE
    }

    override fun hideAmazonCreateAccountContainer() {
        amazonCreateAccountContainer.visibility = GONE
    }

    override fun setPrimaryButtonText(textRes: Int) = primaryButton.setText(textRes)

    override fun showAmazonCreateAccountContainer() {
        amazonCreateAccountContainer.visibility = VISIBLE
    }

    override fun showAndSetAlternativeText(textRes: Int, linkTextRes: Int) {
        // Both strings go into one TextView, joined by a single space.
        alternativeText.text = context.getString(textRes) + " " + context.getString(linkTextRes)
        alternativeText.visibility = VISIBLE
    }
}
