package com.pelmeren.crunchyroll.cast

import views.BaseView as PresenterContext
import com.pelmeren.crunchyroll.model.PlayableAsset

/**
 * Screen operations the cast controller presenter calls; it is also a PresenterContext.
 */
interface CastControllerView : PresenterContext {
    fun bindCastContentStateLayer(asset: PlayableAsset)
    fun showSkipNextButton()
    fun hideSkipNextButton()
    fun loadImage(imageUrl: String)
    fun setTitle(title: String)
    fun setEpisode(episode: String)
    fun close()
    fun setOrientationPortrait()
    fun enableControls()
    fun disableControls()
    fun openStartupActivity()
}
