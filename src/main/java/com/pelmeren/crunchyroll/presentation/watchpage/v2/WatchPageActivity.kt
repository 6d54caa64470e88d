package com.pelmeren.crunchyroll.presentation.watchpage.v2

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import app.deps.shared.Dependencies
import com.pelmeren.analytics.Analytics
import app.mobile.core.AppConfig
import app.core.ui.BaseActivity
import shared.main.core.views.bindView
import app.mobile.core.common.dialog.DialogCentral
import app.mobile.core.common.dialog.DialogCentralView
import app.mobile.core.common.dialog.central.DialogCentralHost
import app.mobile.core.common.getOptionalExtra
import app.mobile.core.feature.cast.CastView
import app.mobile.core.feature.details.VideoDetailsView
import app.mobile.core.feature.download.access.AccessReason
import app.mobile.core.feature.download.access.OfflineAccessView
import app.mobile.core.feature.download.actions.DownloadAction
import app.mobile.core.feature.download.actions.DownloadActionsView
import app.mobile.core.feature.mature.MatureContentView
import app.mobile.core.feature.popup.ActionColorProvider
import app.mobile.core.feature.popup.ActionTextProvider
import app.mobile.core.feature.popup.ActionsPopup
import app.mobile.core.feature.popup.PopupMenuAdapter
import app.mobile.core.feature.share.SharePresenter
import app.mobile.core.feature.share.SharePresenterImpl
import app.mobile.core.feature.share.ShareView
import app.mobile.core.feature.share.analytics.ShareAnalyticsImpl
import app.mobile.core.feature.watch.WatchPageInput
import app.mobile.core.feature.watch.WatchPageRawInput
import app.mobile.core.feature.watch.offline.OfflineAccessUpsellDialog
import app.mobile.core.feature.watch.offline.OfflineDialogHost
import app.mobile.core.feature.watch.player.PlayerHostView
import app.mobile.core.feature.watch.summary.VideoSummary
import app.mobile.core.feature.watchpage.WatchPageSessionOrigin
import app.mobile.core.feature.watchpage.analytics.WatchPageScreen
import app.mobile.core.feature.watchpage.asset.CurrentAssetView
import app.mobile.core.feature.watchpage.screen.AssetSelectedListener
import app.mobile.core.feature.watchpage.screen.DefaultWatchPageComponent
import app.mobile.core.feature.watchpage.screen.PooledWatchPageComponent
import app.mobile.core.feature.watchpage.screen.ViewAllAssetsClickListener
import app.mobile.core.feature.watchpage.screen.WatchPageComponent
import app.mobile.core.feature.watchpage.screen.WatchPageInputProvider
import app.mobile.core.feature.watchpage.screen.WatchPagePresenter
import app.mobile.core.feature.watchpage.screen.WatchPageView
import app.mobile.core.feature.watchpage.screen.error.ErrorOverlayView
import app.mobile.core.links.share.BrowserIntentFactory
import app.mobile.core.links.share.ShareUrlGenerator
import lib.app.base.mvp.Presenter
import app.mobile.core.view.setMargins
import app.mobile.ui.OverlayInflater
import app.mobile.ui.orientation.ScreenOrientationPresenter
import app.mobile.widgets.menu.OverflowMenuItem
import app.mobile.widgets.snackbar.SnackbarMessage
import app.mobile.widgets.snackbar.SnackbarUtil
import app.mobile.widgets.snackbar.SnackbarView
import com.elbenia.crunchyroie.R
import com.pelmeren.crunchyroll.application.CrunchyrollApplication
import com.pelmeren.crunchyroll.commenting.entrypoint.CommentsEntryPoint
import com.pelmeren.crunchyroll.model.ContentContainer
import com.pelmeren.crunchyroll.model.PlayableAsset
import com.pelmeren.crunchyroll.presentation.content.summary.WatchPageSummaryLayout
import com.pelmeren.crunchyroll.presentation.download.button.DownloadButtonState
import com.pelmeren.crunchyroll.presentation.showpage.ShowPageActivity
import com.pelmeren.crunchyroll.presentation.watchpage.WatchPageAssetsList
import com.pelmeren.crunchyroll.ui.BaseDialog
import com.pelmeren.crunchyroll.ui.MatureContentDialog
import com.pelmeren.crunchyroll.ui.MatureDialogListener
import com.pelmeren.crunchyroll.ui.syncovercellulardialog.SyncOverCellularDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder

open class WatchPageActivity : BaseActivity(), WatchPageView, ShareView, PlayerHostView, SnackbarView,
    VideoDetailsView, ErrorOverlayView, CastView, DialogCentralView, DialogCentralHost, CurrentAssetView,
    OfflineAccessView, DownloadActionsView, MatureContentView, OfflineDialogHost, MatureDialogListener {

    private val errorOverlayContainer: ViewGroup by bindView(R.id.error_overlay_container)
    val summaryLayout: WatchPageSummaryLayout by bindView(R.id.watch_page_summary)
    val assetsList: WatchPageAssetsList by bindView(R.id.watch_page_assets_list)
    private val progressOverlay: View by bindView(R.id.watch_page_progress_overlay)
    private val castContainer: View by bindView(R.id.cast_mini_container)
    private val commentsEntryPoint: CommentsEntryPoint by bindView(R.id.comments_entry_point)
    private val watchPageLayoutView: WatchPageLayout by bindView(R.id.watch_page_container)

    /**
     * Open so a subclass can switch to the default component. It is also handed to the assets list
     * and the show page, keeping them on the same presenter variant.
     */
    open val isPresenterV2Enabled: Boolean = true

    // The V2 presenter shares show content through the application-wide interactor pool.
    val watchPageComponent: WatchPageComponent by lazy {
        val getInput = WatchPageInputProvider(this)
        val showContentInteractorPool = CrunchyrollApplication.getInstance().showContentInteractorPool
        if (isPresenterV2Enabled) {
            PooledWatchPageComponent(this, getInput, showContentInteractorPool)
        } else {
            DefaultWatchPageComponent(this, getInput)
        }
    }

    /**
     * Taken from the component so it is the same instance the component's modules use.
     */
    val watchPagePresenter: WatchPagePresenter by lazy {
        watchPageComponent.presenter
    }

    private val sharePresenter: SharePresenter by lazy {
        val deepLinkBaseUrl = AppConfig.buildConfig.deepLinkBaseUrl
        val shareUrlGenerator = ShareUrlGenerator(deepLinkBaseUrl)
        val shareAnalytics = ShareAnalyticsImpl(Analytics)
        SharePresenterImpl(this, shareUrlGenerator, shareAnalytics)
    }

    override val viewResourceId: Int? = R.layout.activity_watch_page_v2

    override val screenName: String = WatchPageScreen.WATCH_PAGE_V2.toString()

    override val screenOrientationPresenter: ScreenOrientationPresenter?
        get() = null

    override fun updateDownloadButtonState(state: DownloadButtonState) {
        summaryLayout.downloadButton.state = state
    }

    override fun isInFullScreen(): Boolean {
        return watchPageComponent.playerModule.isInFullScreen()
    }

    override fun getCurrentAsset(): LiveData<PlayableAsset> {
        return watchPageComponent.currentAssetProvider.getCurrentAsset()
    }

    override fun refreshPlayback() {
        watchPageComponent.playbackPresenter.refreshPlayback()
    }

    override fun hideCommentsEntryPoint() {
        commentsEntryPoint.visibility = View.GONE
    }

    override fun showOfflineAccessUpsell(premiumAsset: PlayableAsset, accessReason: AccessReason) {
        val dialog: BaseDialog = OfflineAccessUpsellDialog.newInstance(premiumAsset, accessReason)
        dialog.show(supportFragmentManager, "offline_access_upsell")
    }

    override fun openUrl(url: String) {
        startActivity(BrowserIntentFactory.create(this, url))
    }

    override fun updateVideoDetails(summary: VideoSummary) {
        summaryLayout.bind(summary)
        // Set again on every bind. The newest listener replaces the previous one instead of adding
        // to it.
        summaryLayout.setOnShowTitleClickListener {
            watchPagePresenter.onShowTitleClick()
        }
    }

    override fun hideCastContainer() {
        castContainer.visibility = View.GONE
    }

    override fun showMessageDialog(message: String) {
        MaterialAlertDialogBuilder(this).setMessage(message).setPositiveButton(R.string.ok, null).show()
    }

    override fun hideKeyboard() {
        hideSoftKeyboard()
    }

    override fun setOverflowMenu(menu: List<OverflowMenuItem>) {
        summaryLayout.overflowMenu.setMenu(menu)
    }

    override fun closeScreen() {
        finish()
    }

    override fun openShowPage(contentContainer: ContentContainer) {
        // When the show page launched this screen for a result, it is already below us, so only
        // finish. Starting another one would stack a duplicate.
        if (callingActivity?.className != ShowPageActivity::class.java.name) {
            ShowPageActivity.start(this, contentContainer, isPresenterV2Enabled)
        }
        finish()
    }

    override fun shareContent(contentContainer: ContentContainer) {
        sharePresenter.onShare(contentContainer)
    }

    override fun loadComments(currentAssetId: String) {
        commentsEntryPoint.attachComments(supportFragmentManager, R.id.watch_page_comments_container, currentAssetId)
    }

    override fun showSyncOverCellularDialog(onEnabledSyncViaMobileDataAction: () -> Unit) {
        SyncOverCellularDialog(this, applicationState).show(onEnabledSyncViaMobileDataAction)
    }

    override fun showSnackbar(message: SnackbarMessage) {
        // The container is looked up on each call and must be a ViewGroup, or the cast throws.
        val view = findViewById<View>(R.id.watch_page_snackbar_container)
        SnackbarUtil.show(view as ViewGroup, message)
    }

    override fun hideDownloadButton() {
        summaryLayout.downloadButton.visibility = View.GONE
    }

    override fun showProgress() {
        progressOverlay.visibility = View.VISIBLE
    }

    override fun triggerDownload(asset: PlayableAsset) {
        watchPageComponent.downloadModule.downloadPresenter.onDownloadClick(
            asset,
            summaryLayout.downloadButton.state,
            summaryLayout.downloadButton
        )
    }

    override fun hideProgress() {
        progressOverlay.visibility = View.GONE
    }

    override fun showCastContainer() {
        castContainer.visibility = View.VISIBLE
    }

    override fun onBackPressed() {
        // The platform's default back handling is not called. The presenter decides from the back
        // stack depth whether to pop a fragment (navigateBack) or leave (closeScreen).
        watchPagePresenter.onBackPressed(supportFragmentManager.backStackEntryCount)
    }

    /**
     * Dimension resources can differ per configuration. Margins are re-read here so the summary
     * matches the new orientation without recreating views.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val layout = summaryLayout
        val bottomMargin = resources.getDimensionPixelSize(R.dimen.watch_page_summary_margin_vertical_bottom)
        layout.setMargins(
            top = resources.getDimensionPixelSize(R.dimen.watch_page_summary_margin_vertical_top),
            bottom = bottomMargin
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Add the player fragment only on a first launch. After recreation the FragmentManager
        // restores it into velocity_container by itself, and adding it again would stack a second
        // player.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.velocity_container, watchPageComponent.playerModule.getPlayerFragment())
                .commit()
        }
        // Registered on every onCreate, recreation included, because the listener belongs to this
        // activity instance's FragmentManager.
        supportFragmentManager.addOnBackStackChangedListener {
            watchPageComponent.backStackPresenter.onBackStackChanged()
        }
        assetsList.bind(watchPageComponent.assetsListInput, watchPageInput().rawInput.containerId, isPresenterV2Enabled)
        assetsList.setOnAssetSelected(AssetSelectedListener(this))
        assetsList.setOnViewAllAssetsClickListener(ViewAllAssetsClickListener(this))
        watchPageComponent.playerModule.attachLayoutPresenter(watchPageLayoutView.watchPageLayoutPresenter)
        summaryLayout.downloadButton.setOnClickListener {
            watchPageComponent.downloadButtonPresenter.onDownloadButtonClick()
        }
        assetsList.setOnDownloadClick { playableAsset: PlayableAsset, downloadButtonState: DownloadButtonState, view: View ->
            watchPageComponent.downloadModule.downloadPresenter.onDownloadClick(playableAsset, downloadButtonState, view)
        }
    }

    override fun onEnableMatureContentClick() {
        watchPageComponent.matureContentPresenter.onEnableMatureContentClick()
    }

    /**
     * Rebuilt from the intent on every call. A missing extra becomes a null field, while an extra
     * of another type throws ClassCastException.
     */
    fun watchPageInput(): WatchPageInput {
        val asset = intent.getSerializableExtra("playable_asset") as PlayableAsset?
        val rawInput = intent.getSerializableExtra("watch_page_raw_input") as WatchPageRawInput?
        val playhead = intent.getOptionalExtra("playhead") as Long?
        val isCompleted = intent.getSerializableExtra("is_completed") as Boolean?
        val sessionOrigin = intent.getSerializableExtra("watch_page_session_origin") as WatchPageSessionOrigin?
        return WatchPageInput(asset, rawInput, playhead, isCompleted, sessionOrigin)
    }

    override fun navigateBack() {
        supportFragmentManager.popBackStack()
    }

    override fun showFullScreenError() {
        OverlayInflater.inflate(
            errorOverlayContainer,
            R.layout.layout_full_screen_error_with_back_button,
            RetryAction(watchPagePresenter)
        )
        // The back button exists only after the overlay above is inflated, so this lookup must
        // follow it. It goes through onBackPressed so the presenter applies its back rules.
        findViewById<View>(R.id.error_back_button).setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Every presenter here takes its instance from the same lazy component, so the activity and
     * its modules act on one shared state.
     */
    override fun setupPresenters(): Set<Presenter> {
        return setOf(
            watchPagePresenter,
            sharePresenter,
            watchPageLayoutView.watchPageLayoutPresenter,
            watchPageComponent.backStackPresenter,
            watchPageComponent.summaryPresenter,
            watchPageComponent.matureContentPresenter,
            watchPageComponent.commentsPresenter,
            watchPageComponent.downloadButtonPresenter,
            watchPageComponent.downloadModule.downloadStatePresenter,
            watchPageComponent.downloadModule.downloadPresenter,
            watchPageComponent.assetsPresenter,
            watchPageComponent.playbackPresenter
        )
    }

    override fun showMatureContentDialog(imageUrl: String) {
        val dialog: BaseDialog = MatureContentDialog.newInstance(imageUrl)
        // The tag is the localized string, so it varies with the device language.
        dialog.show(supportFragmentManager, getString(R.string.mature_content))
    }

    override fun getDialogCentral(): DialogCentral {
        val dialogManager = Dependencies.getInstance().dialogManager
        return dialogManager.getDialogCentral(supportFragmentManager)
    }

    override fun isDialogShowing(): Boolean {
        val dialogManager = Dependencies.getInstance().dialogManager
        return dialogManager.isDialogShowing(supportFragmentManager)
    }

    override fun showDownloadButton() {
        summaryLayout.downloadButton.visibility = View.VISIBLE
    }

    override fun showDownloadActions(asset: PlayableAsset, actions: List<DownloadAction>, anchor: View) {
        val adapter = PopupMenuAdapter(actions, ActionTextProvider, ActionColorProvider)
        // The asset is captured when the popup is shown, so a selected action applies to that
        // asset even if the current one changes later.
        ActionsPopup(this, anchor, adapter, onItemClick = { action: DownloadAction ->
            watchPageComponent.downloadModule.downloadPresenter.onActionSelected(asset, action)
        }).presenter.show()
    }

    override fun onOfflineContentChanged() {
    }

    override fun onActionsUpdated() {
    }
}
