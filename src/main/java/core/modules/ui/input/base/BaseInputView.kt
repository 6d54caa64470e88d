/*
 * The base for text inputs whose validation state is shown through the EditText's drawable states.
 */
package core.modules.ui.input.base

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.FrameLayout

/** What an input field's validation shows. */
enum class InputState { DEFAULT, VALID, INVALID, EMPTY }

/** An input field that shows its validation state. */
interface InputView {
    fun showInputState(state: InputState)
}

/**
 * A text input: the subclass inflates its layout (and sets [editText]) while this view is built.
 * The field's state shows as its activated (valid) and selected (invalid or empty) states.
 */
abstract class BaseInputView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    FrameLayout(context, attrs, defStyleAttr), InputView {

    abstract var editText: EditText

    var inputState = InputState.DEFAULT
        private set

    init {
        // This runs during the superclass part of construction, before a subclass's own property
        // initializers, so inflateLayout must not rely on them and must set editText itself.
        inflateLayout()
    }

    protected abstract fun inflateLayout()

    override fun showInputState(state: InputState) {
        inputState = state
        // Both flags are set on every call, so DEFAULT clears them.
        editText.isActivated = state == InputState.VALID
        editText.isSelected = state == InputState.INVALID || state == InputState.EMPTY
    }
}
