/*
 * The message is Serializable, so it can travel in intent extras or arguments; show makes a
 * long-duration Material snackbar anchored to the given container and shows it.
 */
package app.core.shared.snackbar

import android.view.ViewGroup
import com.google.android.material.snackbar.Snackbar
import java.io.Serializable

/** A message that a screen's caller asks it to show in a snackbar. */
data class SnackbarMessage(val text: String) : Serializable

/** A screen that shows snackbars. */
interface SnackbarHost {
    fun showSnackbar(message: SnackbarMessage)
}

/** Shows snackbar messages. */
object Snackbars {
    @JvmStatic
    fun show(container: ViewGroup, message: SnackbarMessage) =
        Snackbar.make(container, message.text, Snackbar.LENGTH_LONG).show()
}
