/*
 * Builds the screen offering sign-up or sign-in, inflating a separate layout on Amazon devices and
 * styling its message text from XML attributes. Each click opens the matching activity, but only
 * when the context resolves to an activity.
 */
package com.pelmeren.crunchyroll.presentation.signing.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import core.modules.app.presentation.signing.layout.SigningPresenter
import core.modules.app.presentation.signing.layout.SigningView
import com.pelmeren.crunchyroll.util.ViewUtils.findActivity as getActivity
import com.pelmeren.device.getDeviceInfo as getDeviceTypeInfo
import core.modules.ui.applyStyle
import com.elbenia.crunchyroie.R
import com.pelmeren.crunchyroll.presentation.signing.signin.SignInActivity
import com.pelmeren.crunchyroll.presentation.signing.signup.SignUpFlowActivity

class SigningLayout(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs, 0), SigningView {

    lateinit var presenter: SigningPresenter

    /**
     * Declared above the init block so it is already set when inflation runs there.
     */
    private val layoutId = if (getDeviceTypeInfo(context).isAmazonDevice) R.layout.signing_layout_amazon else R.layout.signing_layout

    init {
        inflate(context, layoutId, this)

        // Inside apply, findViewById still resolves to this layout, and the signing_text view must
        // exist in both layout variants for the non-null TextView to hold.
        context.obtainStyledAttributes(attrs, R.styleable.SigningLayout, 0, 0).apply {
            val signingText: TextView = findViewById(R.id.signing_text)
            signingText.applyStyle(this, R.styleable.SigningLayout_signingTextAppearance)
            // Recycled only after the text appearance is read, since the typed array cannot be
            // used once returned.
            recycle()
        }

    }

    override fun onSignUpClick() {
        // When no activity is found, the click does nothing.
        getActivity(context)?.let { SignUpFlowActivity.start(it) }
    }

    override fun onSignInClick() {
        getActivity(context)?.let { SignInActivity.start(it, false) }
    }
}
