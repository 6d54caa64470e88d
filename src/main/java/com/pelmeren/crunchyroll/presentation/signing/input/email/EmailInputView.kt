/*
 * Wraps an email text field in a custom input view whose validation state lives in a presenter
 * built with a shared validator and a main-thread delayed-call helper. Text edits flow from the
 * field through a text watcher into the presenter, while the public email property reads and
 * writes through the presenter rather than the field.
 */
package com.pelmeren.crunchyroll.presentation.signing.input.email

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.EditText
import core.modules.app.presentation.signing.input.email.EmailInput
import core.modules.app.presentation.signing.input.email.EmailInputPresenter
import core.modules.app.presentation.signing.input.email.EmailInputPresenterImpl
import core.modules.app.presentation.signing.input.email.EmailTextWatcher
import core.modules.app.presentation.signing.input.email.EmailValidator
import com.pelmeren.crunchyroll.util.DelayedCall
import core.modules.ui.input.base.BaseInputView
import com.elbenia.crunchyroie.R

class EmailInputView(context: Context, attrs: AttributeSet?) : BaseInputView(context, attrs, 0), EmailInput {

    override lateinit var editText: EditText

    private val presenter: EmailInputPresenter = EmailInputPresenterImpl(
        this,
        EmailValidator,
        DelayedCall(Handler(Looper.getMainLooper()))
    )

    /**
     * Runs after the presenter initializer, so the watcher can reach a live presenter, and needs
     * inflateLayout to have already assigned editText or the lateinit access throws.
     */
    init {
        editText.addTextChangedListener(EmailTextWatcher(this))
    }

    /**
     * Reads and writes go through the presenter, so outside callers get the presenter's copy of
     * the address, while getText and setText below touch the raw field.
     */
    var email: String
        get() = presenter.currentEmail()
        set(text) = presenter.updateEmail(text)

    override fun getText(): String = editText.text.toString()

    override fun setText(email: String) {
        editText.setText(email)
    }

    //region View implementation

    override fun setStateChangeListener(action: () -> Unit) {
        presenter.setStateChangeListener(action)
    }

    override fun clearValidation() {
        presenter.clearValidation()
    }

    //endregion

    //region BaseInputView implementation

    override fun inflateLayout() {
        editText = inflate(context, R.layout.email_input_field_layout, this).findViewById(R.id.email_field)
    }

    //endregion

    //region View lifecycle

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.onDestroy()
    }

    //endregion
}
