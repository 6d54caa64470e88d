/*
 * Lists the calls a cast content state presenter makes on its view: setting icon, description and
 * title from resource ids, building the action button, toggling visibility and starting the
 * subscription flow.
 */
package com.pelmeren.crunchyroll.cast.stateoverlay

import android.content.Context
import android.view.View
import views.BaseView as PresenterContext

interface CastContentStateView : PresenterContext {
    fun setIconImage(drawableResId: Int)
    fun setIconDescription(textResId: Int)
    fun setTitleText(textResId: Int)
    fun createActionButton(createActionButton: (Context) -> View)
    fun startSubscriptionFlow()
    fun hideView()
    fun showView()
    fun hideActionButtonContainer()
}
