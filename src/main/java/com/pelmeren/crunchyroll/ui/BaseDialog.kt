/*
 * Gives dialog fragments a shared frame: subclasses supply the layout and a styling hook, the
 * dialog is built with DialogTheme, and optional positive and negative buttons are wired from the
 * inflated view. onViewCreated makes both buttons dismiss. The setUp methods then show a button
 * with its text and, when given an action, replace that button's listener. Styling runs in
 * onStart, and show adds the fragment through its own transaction.
 */
package com.pelmeren.crunchyroll.ui

import android.app.Dialog
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.DimenRes
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.DialogFragment
import shared.main.core.views.bindOptionalView
import com.elbenia.crunchyroie.R

abstract class BaseDialog : DialogFragment() {

    /**
     * Both buttons are nullable because a subclass layout may leave either one out. Every use goes
     * through safe calls, so a missing button is skipped.
     */
    private val buttonNegative: TextView? by bindOptionalView(R.id.negative_button)
    private val buttonPositive: TextView? by bindOptionalView(R.id.positive_button)

    abstract fun getLayout(): Int
    abstract fun setDialogStyle()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireContext(), R.style.DialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayout(), container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both buttons dismiss, unless a setUp call with an action gives one its own listener.
        setClickListeners()
    }

    override fun onStart() {
        super.onStart()
        // Runs every time the fragment starts, after onCreateDialog has built the dialog, so
        // subclasses can style its window here.
        setDialogStyle()
    }

    fun setUpPositiveButton(text: String) {
        setButtonText(buttonPositive, text)
    }

    fun setUpNegativeButton(text: String) {
        setButtonText(buttonNegative, text)
    }

    fun setUpPositiveButton(text: String, action: () -> Unit) {
        configureButton(buttonPositive, text, action)
    }

    fun setUpNegativeButton(text: String, action: () -> Unit) {
        configureButton(buttonNegative, text, action)
    }

    fun setDialogSize(resIdWidth: Int, resIdHeight: Int) {
        dialog?.window?.setLayout(resources.getDimensionPixelSize(resIdWidth),
                resources.getDimensionPixelSize(resIdHeight))
    }

    // Adds this dialog to the manager through its own transaction
    override fun show(manager: FragmentManager, tag: String?) {
        val transaction = manager.beginTransaction()
        // Container id 0 places the fragment in no view, so it appears only as its dialog window.
        // commit throws if the manager's state has already been saved.
        transaction.add(0, this, tag)
        transaction.commit()
    }

    fun getDimension(@DimenRes dimenRes: Int): Int {
        // Truncates the float toward zero, so 10.7px gives 10, whereas getDimensionPixelSize
        // rounds.
        return requireContext().resources.getDimension(dimenRes).toInt()
    }

    fun calculateBottomDialogXCoordinateWithRightOffset(anchor: Rect,
                                                        contentViewWidth: Int,
                                                        arrowOffset: Int,
                                                        arrowWidth: Int): Int {
        // Puts the content's right edge arrowOffset plus half the arrow width to the right of the
        // anchor's horizontal center. With an anchor whose right is 500 and width is 200, content
        // width 300, offset 20 and arrow width 30, the result is 500 - 300 - 100 + 20 + 15 = 135,
        // so the right edge lands at 435. Both halves use integer division.
        return anchor.right - contentViewWidth - anchor.width().div(2) + arrowOffset + arrowWidth.div(2)
    }

    private fun configureButton(
            button: TextView?,
            text: String,
            onClickListener: () -> Unit
    ) {
        setButtonText(button, text)
        button?.setOnClickListener { onClickListener.invoke() }
    }

    private fun setButtonText(button: TextView?, text: String) {
        button?.visibility = View.VISIBLE
        button?.text = text
    }

    private fun setClickListeners() {
        val listener = View.OnClickListener { dismiss() }

        buttonPositive?.setOnClickListener(listener)
        buttonNegative?.setOnClickListener(listener)
    }
}
