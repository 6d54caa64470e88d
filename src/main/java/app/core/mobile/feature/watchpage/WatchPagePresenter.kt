package app.core.mobile.feature.watchpage

import com.pelmeren.crunchyroll.model.PlayableAsset
import lib.app.base.mvp.Presenter

/** The watch page's presenter, as far as the up-next layer uses it. */
interface WatchPagePresenter : Presenter {
    /** The asset after the one playing; null when there is none or it is not known yet. */
    val nextAsset: PlayableAsset?

    /** Plays [asset] on the watch page in place of the current one. */
    fun playAsset(asset: PlayableAsset)
}
