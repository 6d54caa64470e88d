/*
 * Shows the up-next card with the next asset's thumbnail, title, availability icon, remaining time
 * and countdown progress. Outside calls go to a presenter, which pushes results back through the
 * setter methods here, so data flows from view to presenter and back to view. The presenter is
 * built lazily with a content availability provider chosen by whether the hosting context uses
 * user benefits. The hosting context must implement both PlayerHost and ApplicationStateHolder.
 */
package com.pelmeren.crunchyroll.presentation.content.upnext.popup

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import shared.feature.di.AppGraph
import shared.main.core.appstate.ApplicationState
import shared.main.core.availability.ContentAvailabilityProvider
import shared.main.core.availability.ContentAvailabilityProviderImpl
import shared.app.core.benefits.UserBenefitsStore
import shared.app.core.benefits.UserBenefitsStoreImpl
import shared.main.core.state.ApplicationStateHolder
import shared.main.core.ui.content.PlayerHost
import shared.main.core.ui.content.upnext.popup.UpNextPopupPresenter
import shared.main.core.ui.content.upnext.popup.UpNextPopupPresenterImpl
import shared.main.core.ui.content.upnext.popup.UpNextPopupView
import shared.main.core.ui.content.upnext.popup.UserBenefitsDataSource
import shared.main.core.views.bindView

import com.elbenia.crunchyroie.R
import com.pelmeren.crunchyroll.api.etp.model.Image
import com.pelmeren.crunchyroll.application.CrunchyrollApplication
import com.pelmeren.crunchyroll.model.PlayableAsset
import com.pelmeren.crunchyroll.ui.ImageUtil
import com.pelmeren.crunchyroll.ui.animation.fadeIn

class UpNextPopup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : RelativeLayout(context, attrs, 0),
    UpNextPopupView,
    PlayerHost,
    ApplicationStateHolder {

    /**
     * Both casts throw ClassCastException at construction if the context lacks either interface.
     */
    private val host: PlayerHost = context as PlayerHost
    private val stateProvider: ApplicationStateHolder = context as ApplicationStateHolder
    private val upNextImage: ImageView by bindView(R.id.up_next_popup_content_image)
    private val availabilityIcon: ImageView by bindView(R.id.up_next_popup_availability_icon)
    private val timeTextView: TextView by bindView(R.id.up_next_popup_time_text)
    private val upNextTextView: TextView by bindView(R.id.up_next_popup_content_title)
    private val timeProgressbar: ProgressBar by bindView(R.id.up_next_popup_time_progress)
    private val closeIcon: View by bindView(R.id.up_next_popup_close)
    /**
     * Created on the first bindAsset, updateTimer or resetProgress call, so the provider choice
     * uses useUserBenefits as answered at that moment and is never revisited afterwards.
     */
    private val presenter: UpNextPopupPresenter by lazy {
        UpNextPopupPresenterImpl(this, context, contentAvailabilityProvider())
    }

    init {
        inflate(context, R.layout.layout_up_next_popup, this)
    }

    /**
     * With user benefits on, availability comes from the shared benefits store wrapped in a data
     * source; otherwise the provider comes from the app-wide content module.
     */
    private fun contentAvailabilityProvider(): ContentAvailabilityProvider {
        return if (useUserBenefits()) {
            val application = CrunchyrollApplication.getInstance()
            // The user benefits store is created once and shared afterwards
            var store = UserBenefitsStore.instance
            if (store == null) {
                store = UserBenefitsStoreImpl(application)
                UserBenefitsStore.instance = store
            }
            ContentAvailabilityProviderImpl(
                UserBenefitsDataSource(store)
            )
        } else {
            AppGraph.getInstance()
                .contentModule()
                .contentAvailabilityProvider()
        }
    }

    override fun isTablet(): Boolean {
        return host.isTablet()
    }

    override fun useUserBenefits(): Boolean = host.useUserBenefits()

    /**
     * Only VISIBLE counts, so INVISIBLE and GONE both report false.
     */
    override fun isPopupVisible(): Boolean {
        return visibility == View.VISIBLE
    }

    /**
     * Delegates to the hosting context instead of holding its own state.
     */
    override fun getApplicationState(): ApplicationState = stateProvider.applicationState

    fun bindAsset(asset: PlayableAsset) = presenter.bind(asset)

    fun updateTimer(remainingTimeMs: Long, totalTimeMs: Long) {
        presenter.updateTimer(remainingTimeMs, totalTimeMs)
    }

    /**
     * Replaces any earlier close listener, since a view keeps only one click listener.
     */
    fun setOnCloseClickListener(onClick: () -> Unit) {
        closeIcon.setOnClickListener(CloseClickListener(onClick))
    }

    fun resetProgress() = presenter.reset()

    override fun setThumbnails(thumbnails: List<Image>) {
        ImageUtil.loadWithPlaceholder(upNextImage.context, thumbnails, upNextImage)
    }

    override fun fadeIn() {
        fadeIn(this)
    }

    /**
     * Premium and play icons share one image view, so whichever setter runs last decides what is
     * shown.
     */
    override fun setPremiumIcon() {
        availabilityIcon.setImageResource(R.drawable.ic_sm_premium)
    }

    /**
     * ProgressBar clamps the value to its own min and max range.
     */
    override fun setProgress(progress: Int) {
        timeProgressbar.progress = progress
    }

    override fun setRemainingTime(text: String) {
        timeTextView.text = text
    }

    override fun setTitle(title: String) {
        upNextTextView.text = title
    }

    override fun setPlayIcon() {
        availabilityIcon.setImageResource(R.drawable.ic_sm_play)
    }
}
