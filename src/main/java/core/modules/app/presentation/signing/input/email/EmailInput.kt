/*
 * Validates the email field with debouncing. Each text change reaches the presenter through
 * EmailTextWatcher; the presenter resets the shown state and schedules validate through
 * DelayedCall, so only the last scheduled check runs. validate reads the trimmed text, picks
 * EMPTY, VALID or INVALID, and then calls the state-change listener.
 */
package core.modules.app.presentation.signing.input.email

import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import com.pelmeren.crunchyroll.util.DelayedCall
import core.modules.ui.input.base.InputState
import core.modules.ui.input.base.InputView
import lib.app.base.mvp.BasePresenter
import lib.app.base.mvp.Presenter

/** The email field. */
interface EmailInput : InputView {
    fun getText(): String
    fun setText(email: String)
    fun setStateChangeListener(action: () -> Unit)
    fun clearValidation()
}

/** Tells whether a text is an email address. */
object EmailValidator {
    /**
     * matches() needs the whole text to match the pattern, not just part of it.
     */
    fun isValid(email: String) = Patterns.EMAIL_ADDRESS.matcher(email).matches()
}

/** Typing clears the field's shown validation (which is checked again once typing pauses). */
class EmailTextWatcher(private val input: EmailInput) : TextWatcher {
    override fun afterTextChanged(s: Editable?) = input.clearValidation()
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
}

/** Holds the email and validates it. */
interface EmailInputPresenter : Presenter {
    fun currentEmail(): String
    fun updateEmail(email: String)
    fun setStateChangeListener(action: () -> Unit)
    fun clearValidation()
}

/**
 * The field shows no validation while the user types; [VALIDATION_DELAY_MS] after the last change
 * it shows valid, invalid or empty, and the state change listener is told.
 */
class EmailInputPresenterImpl(
    view: EmailInput,
    private val validator: EmailValidator,
    private val delayedCall: DelayedCall
) : BasePresenter<EmailInput>(view), EmailInputPresenter {
    private var onStateChange: () -> Unit = {}

    /**
     * The text is trimmed, so a field of only spaces counts as EMPTY and spaces around an address
     * do not make it invalid.
     */
    override fun currentEmail() = view.getText().trim()

    override fun updateEmail(email: String) = view.setText(email)

    override fun setStateChangeListener(action: () -> Unit) {
        onStateChange = action
    }

    override fun clearValidation() {
        view.showInputState(InputState.DEFAULT)
        // Each post replaces the pending check: typing at 100 ms, 300 ms and 700 ms leaves a
        // single check, at 1200 ms.
        delayedCall.post(VALIDATION_DELAY_MS, ::validate)
    }

    private fun validate() {
        val email = currentEmail()
        view.showInputState(
            when {
                email.isEmpty() -> InputState.EMPTY
                validator.isValid(email) -> InputState.VALID
                else -> InputState.INVALID
            }
        )
        onStateChange()
    }

    /**
     * Cancels a pending check so validate does not touch the view after the presenter is
     * destroyed.
     */
    override fun onDestroy() = delayedCall.cancel()

    companion object {
        const val VALIDATION_DELAY_MS = 500L
    }
}
