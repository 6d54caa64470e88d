/*
 * bind builds a presenter with the already-premium text from DependenciesHolder and has it fill in
 * the note in onCreate. It then hooks the button to that presenter through
 * AlreadyPremiumClickListener. The presenter writes straight into the layout's binding. Its button
 * click opens the main screen from the layout's context, so that context must be an Activity.
 */
package com.pelmeren.crunchyroll.presentation.multitiersubscription.alreadypremium

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.elbenia.crunchyroie.R
import com.pelmeren.crunchyroll.navigation.openMainScreen
import com.pelmeren.crunchyroll.presentation.multitiersubscription.DependenciesHolder
import lib.app.base.mvp.Presenter

/** Shown instead of the offer when the user already has the product: a note and a way back to the app. */
class CrPlusAlreadyPremiumLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    class Binding(val crPlusAlreadyPremiumText: TextView, val crPlusAlreadyPremiumButton: Button)

    /**
     * Inflated and attached while the layout is being built, so binding is ready before bind is
     * called.
     */
    val binding = LayoutInflater.from(context).inflate(R.layout.layout_cr_plus_already_premium, this, true).let {
        Binding(it.findViewById(R.id.cr_plus_already_premium_text), it.findViewById(R.id.cr_plus_already_premium_button))
    }

    /** Fills and wires the panel as the checkout does. */
    fun bind() {
        // Each call to bind makes a new presenter and replaces the button's listener.
        val presenter = AlreadyPremiumPresenterImpl(this, DependenciesHolder.dependencies.alreadyPremiumText())
        presenter.onCreate()
        binding.crPlusAlreadyPremiumButton.setOnClickListener(AlreadyPremiumClickListener(presenter))
    }
}

/**
 * Fills in the note and handles the button click for one bound layout.
 */
class AlreadyPremiumPresenterImpl(private val view: CrPlusAlreadyPremiumLayout, private val text: String) : Presenter {
    override fun onCreate() {
        view.binding.crPlusAlreadyPremiumText.text = text
    }

    /** Back to the app's main screen. */
    fun onButtonClick() = openMainScreen(view.context as Activity)
}

class AlreadyPremiumClickListener(private val presenter: AlreadyPremiumPresenterImpl) : View.OnClickListener {
    override fun onClick(view: View) = presenter.onButtonClick()
}
