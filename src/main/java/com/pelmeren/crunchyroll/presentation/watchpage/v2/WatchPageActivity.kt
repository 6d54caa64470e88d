/*
 * Hosts the watch page screen: it binds the layout's views, lazily builds a component that
 * supplies the presenter, player, download and asset modules, and implements the view interfaces
 * those presenters call back into. Presenter output arrives through the override methods and
 * becomes visibility changes, dialogs, snackbars or navigation. User input from the summary, the
 * assets list, back presses and back-stack changes flows back to watchPagePresenter or the
 * download presenter. Which component variant is built is fixed on its first access by
 * isPresenterV2Enabled. Screen input is parsed from intent extras, and setupPresenters gathers the
 * screen's presenters into one set for the base class.
 */
package com.pelmeren.crunchyroll.presentation.watchpage.v2

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import app.di.locator.ServiceLocator
import com.pelmeren.analytics.Analytics
import app.common.core.config.AppConfig
import app.core.ui.BaseActivity
import shared.main.core.views.bindView
import app.core.mobile.common.dialog.FlowDialog as DialogCentral
import app.core.mobile.common.dialog.DialogHost
import app.core.mobile.common.dialog.host.DialogOwner
import app.core.mobile.common.AndroidExtensions
import app.core.mobile.feature.menu.download.OfflineAccessInput
import app.core.mobile.feature.watchpage.dialog.OfflineAccessView
import app.core.mobile.feature.menu.overflow.OverflowMenuView
import app.core.mobile.feature.mature.MatureContentView
import app.core.mobile.feature.popup.IconMapper
import app.core.mobile.feature.popup.TitleMapper
import app.core.mobile.feature.popup.ListPopup
import app.core.mobile.feature.popup.ListPopupItems
import app.mobile.core.feature.share.SharePresenter
import app.mobile.core.feature.share.SharePresenterImpl
import app.mobile.core.feature.share.ShareView
import app.mobile.core.feature.share.analytics.ShareAnalyticsImpl
import app.core.mobile.feature.watchpage.WatchPageInput
import app.core.mobile.feature.watchpage.WatchPageRawInput
import app.core.mobile.feature.watchpage.dialog.OfflineAccessDialog
import app.core.mobile.feature.watchpage.summary.WatchPageSummary
import app.core.mobile.feature.watchsession.WatchPageSessionOrigin
import app.mobile.core.feature.watchpage.screen.DefaultWatchPageComponent
import app.mobile.core.feature.watchpage.screen.PooledWatchPageComponent
import app.mobile.core.feature.watchpage.screen.WatchPageComponent
import app.mobile.core.feature.watchpage.screen.WatchPageInputProvider
import app.mobile.core.feature.watchpage.screen.WatchPagePresenter
import app.mobile.core.feature.watchpage.screen.WatchPageView
import app.core.mobile.web.intent.BrowserIntentFactory
import app.mobile.core.links.share.ShareUrlGenerator
import lib.app.base.mvp.Presenter
import com.pelmeren.crunchyroll.extensions.setMargins
import app.core.ui.ErrorOverlay
import app.core.mobile.feature.menu.overflow.OverflowMenuItem
import app.core.shared.snackbar.SnackbarMessage
import app.core.shared.snackbar.Snackbars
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

open class WatchPageActivity : BaseActivity(), WatchPageView, ShareView, DialogHost, DialogOwner,
    OfflineAccessView, OverflowMenuView, MatureContentView, MatureDialogListener {

    /**
     * Each of these delegates looks up its view by id in the activity_watch_page_v2 layout.
     */
    private val errorOverlayContainer: ViewGroup by bindView(R.id.error_overlay_container)
    val summaryLayout: WatchPageSummaryLayout by bindView(R.id.watch_page_summary)
    val assetsList: WatchPageAssetsList by bindView(R.id.watch_page_assets_list)
    private val progressOverlay: View by bindView(R.id.watch_page_progress_overlay)
    private val castContainer: View by bindView(R.id.cast_mini_container)
    private val commentsEntryPoint: CommentsEntryPoint by bindView(R.id.comments_entry_point)
    private val watchPageLayoutView: WatchPageLayout by bindView(R.id.watch_page_container)

    /**
     * Open so a subclass can switch to the default component; it is also passed on when binding
     * the assets list and when opening the show page.
     */
    open val isPresenterV2Enabled: Boolean = true

    // The V2 presenter shares show content through the application-wide interactor pool.
    val watchPageComponent: WatchPageComponent by lazy {
        val getInput = WatchPageInputProvider(this)
        val showContentInteractorPool = CrunchyrollApplication.getInstance().showContentInteractorPool
        // The variant is chosen once, on the lazy's first access, so a flag value that differs
        // later does not replace an existing component.
        if (isPresenterV2Enabled) {
            PooledWatchPageComponent(this, getInput, showContentInteractorPool)
        } else {
            DefaultWatchPageComponent(this, getInput)
        }
    }

    /**
     * Reading the presenter also creates the component, since the presenter comes from it.
     */
    val watchPagePresenter: WatchPagePresenter by lazy {
        watchPageComponent.presenter
    }

    /**
     * Built on first use, so share links use the deep-link base URL from the app config at that
     * moment.
     */
    private val sharePresenter: SharePresenter by lazy {
        val deepLinkBaseUrl = AppConfig.buildConfig.deepLinkBaseUrl
        val shareUrlGenerator = ShareUrlGenerator(deepLinkBaseUrl)
        val shareAnalytics = ShareAnalyticsImpl(Analytics)
        SharePresenterImpl(this, shareUrlGenerator, shareAnalytics)
    }

    override val viewResourceId: Int? = R.layout.activity_watch_page_v2

    override fun setDownloadButtonState(state: DownloadButtonState) {
        summaryLayout.downloadButton.state = state
    }

    fun isInFullScreen(): Boolean {
        return watchPageComponent.playerModule.isInFullScreen()
    }

    /**
     * The LiveData value stays null until an asset is delivered; the download click handler in
     * onCreate checks for that.
     */
    fun getCurrentAsset(): LiveData<PlayableAsset> {
        return watchPageComponent.assetProvider.getAsset()
    }

    fun refreshPlayback() {
        watchPageComponent.playerModule.refreshPlayback()
    }

    override fun hideCommentsEntryPoint() {
        commentsEntryPoint.visibility = View.GONE
    }

    override fun showOfflineAccessUpsell(premiumAsset: PlayableAsset, accessReason: OfflineAccessInput) {
        val dialog = OfflineAccessDialog.create(premiumAsset, accessReason)
        // The fragment tag "offline_access_upsell" identifies this dialog in the fragment manager.
        dialog.show(supportFragmentManager, "offline_access_upsell")
    }

    override fun showOfflineAccessIncomplete() {
        showMessageDialog(getString(R.string.offline_access_incomplete_video))
    }

    fun openUrl(url: String) {
        startActivity(BrowserIntentFactory.create(this, url))
    }

    override fun updateVideoDetails(summary: WatchPageSummary) {
        summaryLayout.bind(summary)
        // The listener is set again on every summary update and always forwards to the presenter's
        // show-title handler.
        summaryLayout.setOnShowTitleClickListener {
            watchPagePresenter.onShowTitleClick()
        }
    }

    fun hideCastContainer() {
        castContainer.visibility = View.GONE
    }

    fun showMessageDialog(message: String) {
        // The OK button has no listener, so pressing it only dismisses the dialog.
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
        // callingActivity is non-null only when this screen was started for a result, so when it
        // was not, a show page is always started; in every case this screen then finishes.
        if (callingActivity?.className != ShowPageActivity::class.java.name) {
            ShowPageActivity.start(this, contentContainer, isPresenterV2Enabled)
        }
        finish()
    }

    override fun shareContent(contentContainer: ContentContainer) {
        sharePresenter.onShare(contentContainer)
    }

    override fun loadComments(currentAssetId: String) {
        commentsEntryPoint.show(supportFragmentManager, R.id.watch_page_comments_container, currentAssetId)
    }

    override fun showSyncOverCellularDialog(onEnabledSyncViaMobileDataAction: () -> Unit) {
        SyncOverCellularDialog(this, applicationState).show(onEnabledSyncViaMobileDataAction)
    }

    override fun showSnackbar(message: SnackbarMessage) {
        // The container is looked up on each call and must be a ViewGroup for the cast to hold.
        val view = findViewById<View>(R.id.watch_page_snackbar_container)
        Snackbars.show(view as ViewGroup, message)
    }

    override fun hideDownloadButton() {
        summaryLayout.downloadButton.visibility = View.GONE
    }

    override fun showProgress() {
        progressOverlay.visibility = View.VISIBLE
    }

    override fun downloadAsset(asset: PlayableAsset) {
        // Uses the summary button's current state and the button itself as the view, unlike list
        // rows, which pass their own.
        watchPageComponent.downloadModule.downloadButtonPresenter.onDownloadButtonClick(
            asset,
            summaryLayout.downloadButton.state,
            summaryLayout.downloadButton
        )
    }

    override fun hideProgress() {
        progressOverlay.visibility = View.GONE
    }

    fun showCastContainer() {
        castContainer.visibility = View.VISIBLE
    }

    /**
     * The default back behaviour is not called here; the presenter gets the fragment back-stack
     * depth and can respond through navigateBack, which pops one entry, or closeScreen, which
     * finishes.
     */
    override fun onBackPressed() {
        watchPagePresenter.onBackPressed(supportFragmentManager.backStackEntryCount)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Margins are read again from resources after a configuration change, so dimensions
        // qualified for the new configuration apply.
        val bottomMargin = resources.getDimensionPixelSize(R.dimen.watch_page_summary_margin_vertical_bottom)
        summaryLayout.setMargins(
            top = resources.getDimensionPixelSize(R.dimen.watch_page_summary_margin_vertical_top),
            bottom = bottomMargin
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After a restore the fragment manager re-creates the player fragment itself, so adding it
        // again would put a second player in the container.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.velocity_container, watchPageComponent.playerModule.getPlayerFragment())
                .commit()
        }
        // Each change reports the new depth; for example, popping one of two entries reports 1.
        supportFragmentManager.addOnBackStackChangedListener {
            watchPagePresenter.onBackStackChanged(supportFragmentManager.backStackEntryCount)
        }
        // The list is bound with the content id resolved from the intent extras that
        // watchPageInput reads.
        assetsList.bind(watchPageComponent.assetsListInput, watchPageInput().resolve().contentId, isPresenterV2Enabled)
        // The second callback argument is ignored; only the selected asset reaches the presenter.
        assetsList.onAssetSelected = { asset, _ -> watchPagePresenter.onAssetSelected(asset) }
        assetsList.onViewAllAssetsClickListener = { watchPagePresenter.onShowTitleClick() }
        watchPageComponent.playerModule.attachLayoutPresenter(watchPageLayoutView.watchPageLayoutPresenter)
        summaryLayout.downloadButton.setOnClickListener {
            // Clicks do nothing while no current asset has been delivered, because the value is
            // then null.
            getCurrentAsset().value?.let(::downloadAsset)
        }
        // Each row passes its own asset, button state and view, so a row's download is handled
        // apart from the summary button.
        assetsList.onDownloadClick = { playableAsset: PlayableAsset, downloadButtonState: DownloadButtonState, view: View ->
            watchPageComponent.downloadModule.downloadButtonPresenter.onDownloadButtonClick(playableAsset, downloadButtonState, view)
        }
    }

    override fun onEnableMatureContentClick() {
        watchPageComponent.matureContentPresenter.onEnableMatureContentClick()
    }

    /**
     * Builds a new input on every call from extras under fixed keys; a missing extra becomes null,
     * and the casts require a stored extra to have the expected type.
     */
    fun watchPageInput(): WatchPageInput {
        val asset = intent.getSerializableExtra("playable_asset") as PlayableAsset?
        val rawInput = intent.getSerializableExtra("watch_page_raw_input") as WatchPageRawInput?
        val playhead = AndroidExtensions.getExtra(intent, "playhead") as Long?
        val isCompleted = intent.getSerializableExtra("is_completed") as Boolean?
        val sessionOrigin = intent.getSerializableExtra("watch_page_session_origin") as WatchPageSessionOrigin?
        return WatchPageInput(asset, rawInput, playhead, isCompleted, sessionOrigin)
    }

    override fun navigateBack() {
        supportFragmentManager.popBackStack()
    }

    override fun showFullScreenError() {
        // The retry callback calls onRetry on the presenter held when the overlay is shown.
        ErrorOverlay.show(
            errorOverlayContainer,
            RetryAction(watchPagePresenter),
            R.layout.layout_full_screen_error_with_back_button
        )
        // Looked up after the overlay is shown, because the button comes from the error layout
        // just passed in; its click goes through onBackPressed, so the presenter handles it like a
        // system back press.
        findViewById<View>(R.id.error_back_button).setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Reading these members creates the component and share presenter if they do not exist yet; as
     * a set, the same instance listed twice would appear once.
     */
    override fun setupPresenters(): Set<Presenter> {
        return setOf(
            watchPagePresenter,
            sharePresenter,
            watchPageLayoutView.watchPageLayoutPresenter,
            watchPageComponent.matureContentPresenter,
            watchPageComponent.offlineAccessPresenter,
            watchPageComponent.downloadModule.downloadButtonPresenter,
            watchPageComponent.downloadModule.downloadsPresenter,
            watchPageComponent.playerModule
        )
    }

    override fun showMatureContentDialog(imageUrl: String) {
        val dialog: BaseDialog = MatureContentDialog.newInstance(imageUrl)
        // The tag is the localized mature-content string, so any lookup by tag must use that same
        // string.
        dialog.show(supportFragmentManager, getString(R.string.mature_content))
    }

    fun getDialogCentral(): DialogCentral? {
        // Both helpers fetch the flow router from the service locator on each call and query it
        // against this activity's fragment manager; getDialogCentral may return null.
        val dialogManager = ServiceLocator.getSubscriptionFeature().getFlowRouter()
        return dialogManager.getDialog(supportFragmentManager)
    }

    fun isDialogShowing(): Boolean {
        val dialogManager = ServiceLocator.getSubscriptionFeature().getFlowRouter()
        return dialogManager.isShowing(supportFragmentManager)
    }

    override fun showDownloadButton() {
        summaryLayout.downloadButton.visibility = View.VISIBLE
    }

    override fun showAssetMenu(asset: PlayableAsset, actions: List<OverflowMenuItem>, anchor: View) {
        // Titles and icons for each menu item come from the two mapper objects.
        val adapter = ListPopupItems(actions, TitleMapper, IconMapper)
        // Each item carries its action for the asset it was made for, so a selected action applies
        // to that asset even if the current one changes later.
        ListPopup(this, anchor, adapter, null, { action: OverflowMenuItem ->
            action.action()
        }).presenter.show()
    }
}
