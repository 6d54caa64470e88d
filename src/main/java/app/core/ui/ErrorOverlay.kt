/*
 * Adds an error-with-retry overlay to a container; the extension uses the default layout.
 */
package app.core.ui

import android.view.ViewGroup
import com.elbenia.crunchyroie.R
import com.pelmeren.feature.erroroverlay.ErrorOverlayLayout

/** The screens' error with a retry: an overlay over [ViewGroup]'s area, which a retry removes before it runs. */
object ErrorOverlay {
    fun show(container: ViewGroup, onRetry: () -> Unit, layout: Int = R.layout.layout_error_retry) {
        container.addView(ErrorOverlayLayout(container.context, null, 0, layout, 0, 0, { overlay ->
            container.removeView(overlay)
            onRetry()
        }))
    }
}

fun ViewGroup.showErrorOverlay(onRetry: () -> Unit) = ErrorOverlay.show(this, onRetry)
