/*
 * Forward the up-next layer's layout, popup clicks and popup close to its presenter, read from the
 * layer at each call.
 */
package shared.main.core.ui.content.upnext

import android.view.View
import android.view.ViewTreeObserver
import com.elbenia.crunchyroie.R
import com.pelmeren.crunchyroll.presentation.content.upnext.UpNextLayer

/** Tells the layer's presenter the layer's height and the player controls' height after each layout. */
class LayoutListener(private val layer: UpNextLayer) : ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Runs after every layout pass, so the presenter gets fresh heights; the offset is a dimension
     * resource converted to pixels.
     */
    override fun onGlobalLayout() =
        layer.presenter.onLayout(layer.height, layer.resources.getDimensionPixelSize(R.dimen.up_next_popup_controls_offset))
}

/** A click on the popup plays the asset it shows. */
class PopupClickListener(private val layer: UpNextLayer) : View.OnClickListener {
    override fun onClick(v: View) = layer.presenter.onPopupClick()
}

/** Closing the popup cancels this asset's countdown. */
class UpNextCloseListener(private val layer: UpNextLayer) : () -> Unit {
    override fun invoke() = layer.presenter.onPopupClose()
}
