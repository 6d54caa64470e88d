/*
 * Provides a marker interface for dialog hosts and a dialog base whose dismissal can chain a
 * follow-up action.
 */
package app.core.mobile.common.dialog

import androidx.fragment.app.DialogFragment

/** A screen that shows the app's dialogs over its content. */
interface DialogHost

/**
 * A dialog of the subscription flow; [dismiss] closes it and then hands the back press on to
 * [callback].
 */
open class FlowDialog : DialogFragment() {
    /**
     * The callback runs right after dismiss is called, on the same thread.
     */
    fun dismiss(callback: Runnable) {
        dismiss()
        callback.run()
    }
}
