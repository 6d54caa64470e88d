/*
 * Forwards a click on the idle player to the up-next layer's presenter.
 */
package app.core.mobile.feature.watchpage.upnext

import android.view.View
import com.pelmeren.crunchyroll.presentation.content.upnext.UpNextLayer

/** A click on the idle player plays the asset it offers. */
class PlayerIdleClickListener(private val layer: UpNextLayer) : View.OnClickListener {
    override fun onClick(v: View) = layer.presenter.onPlayerIdleClick()
}
