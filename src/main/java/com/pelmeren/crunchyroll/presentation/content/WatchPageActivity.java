/*
 * Hosts the video watch page and serves as the view for the many presenters that drive it: it
 * shows dialogs, error overlays, progress, cast UI and comments, and it changes screen
 * orientation. setupPresenters looks up the layout views and builds an online or offline module
 * from the intent extras. It copies the module's presenters into fields, wires trick scrubbing,
 * up-next and the toolbar, and returns them as one ordered set. onCreate then binds the assets
 * list and click listeners, and onDestroy drops the module's cache entry. The public fields hold
 * this shared state for the callbacks; vilosPlayer is only set through setVilosPlayer.
 */
package com.pelmeren.crunchyroll.presentation.content;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.pelmeren.device.DeviceInfoKt;
import app.core.ui.BaseActivity;
import app.core.mobile.common.AndroidExtensions;
import app.core.mobile.common.dialog.DialogHost;
import app.core.mobile.common.dialog.FlowDialog;
import app.core.mobile.common.dialog.host.DialogOwner;
import com.pelmeren.vilos.coroutines.CoroutineContextProvider;
import app.core.mobile.debug.BundleFormatter;
import app.core.mobile.extensions.ViewExtensions;
import app.core.mobile.feature.connectivity.ConnectivityPresenter;
import app.core.mobile.feature.connectivity.ConnectivityView;
import app.core.mobile.feature.display.DisplayView;
import app.core.mobile.feature.download.DownloadPresenter;
import app.core.mobile.feature.download.DownloadView;
import app.core.mobile.feature.mature.MatureFlowPresenter;
import app.core.mobile.feature.menu.download.DownloadMenuView;
import app.core.mobile.feature.menu.download.OfflineAccessInput;
import app.core.mobile.feature.menu.overflow.OverflowMenuItem;
import app.core.mobile.feature.menu.overflow.OverflowMenuView;
import app.core.mobile.feature.playback.PlaybackPresenter;
import app.core.mobile.feature.playback.PlaybackView;
import app.core.mobile.feature.player.PlayerPresenter;
import app.core.mobile.feature.player.PlayerScreenView;
import app.core.mobile.feature.playerstate.DialogAwarePresenter;
import app.core.mobile.feature.playerstate.PlayerStatePresenter;
import app.core.mobile.feature.playerstate.PlayerStateView;
import app.core.mobile.feature.popup.IconMapper;
import app.core.mobile.feature.popup.ListPopup;
import app.core.mobile.feature.popup.ListPopupItems;
import app.core.mobile.feature.popup.TitleMapper;
import app.core.mobile.feature.screen.ScreenView;
import app.core.mobile.feature.watchpage.AssetChangeListener;
import app.core.mobile.feature.watchpage.AssetDownloadClickListener;
import app.core.mobile.feature.watchpage.AssetMenuItemClickListener;
import app.core.mobile.feature.watchpage.AssetSelectedListener;
import app.core.mobile.feature.watchpage.BackClickListener;
import app.core.mobile.feature.watchpage.BackPressedCallback;
import app.core.mobile.feature.watchpage.BackStackChangedListener;
import app.core.mobile.feature.watchpage.CellularDialogPositiveListener;
import app.core.mobile.feature.watchpage.DownloadButtonClickListener;
import app.core.mobile.feature.watchpage.NavigationClickListener;
import app.core.mobile.feature.watchpage.OfflineWatchPageModule;
import app.core.mobile.feature.watchpage.OnlineWatchPageModule;
import app.core.mobile.feature.watchpage.OverflowPrimaryAction;
import app.core.mobile.feature.watchpage.OverflowSecondaryAction;
import app.core.mobile.feature.watchpage.PlayerContainerView;
import app.core.mobile.feature.watchpage.RetryAction;
import app.core.mobile.feature.watchpage.ShowTitleClickListener;
import app.core.mobile.feature.watchpage.SystemUiVisibilityListener;
import app.core.mobile.feature.watchpage.UpsellDismissedAction;
import app.core.mobile.feature.watchpage.VideoContentPresenter;
import app.core.mobile.feature.watchpage.VideoContentPresenterImpl;
import app.core.mobile.feature.watchpage.ViewAllAssetsClickListener;
import app.core.mobile.feature.watchpage.WatchPageInput;
import app.core.mobile.feature.watchpage.WatchPageModule;
import app.core.mobile.feature.watchpage.WatchPagePresenter;
import app.core.mobile.feature.watchpage.WatchPageRawInput;
import app.core.mobile.feature.watchpage.WatchPageRouter;
import app.core.mobile.feature.watchpage.WatchPageView;
import app.core.mobile.feature.watchpage.WindowInsetsListener;
import app.core.mobile.feature.watchpage.assets.AssetsView;
import app.core.mobile.feature.watchpage.dialog.OfflineAccessDialog;
import app.core.mobile.feature.watchpage.dialog.OfflineAccessView;
import app.core.mobile.feature.watchpage.dialog.PremiumUpsellDialog;
import app.core.mobile.feature.watchpage.dialog.UpsellView;
import app.core.mobile.feature.watchpage.report.ReportPresenter;
import app.core.mobile.feature.watchpage.summary.WatchPageSummary;
import app.core.mobile.feature.watchpage.trickscrubbing.LocalBifFileSource;
import app.core.mobile.feature.watchpage.trickscrubbing.NetworkBifFileSource;
import app.core.mobile.feature.watchpage.trickscrubbing.TrickScrubbingInteractorImpl;
import app.core.mobile.feature.watchpage.trickscrubbing.TrickScrubbingPresenter;
import app.core.mobile.feature.watchpage.trickscrubbing.TrickScrubbingPresenterImpl;
import app.core.mobile.feature.watchpage.upnext.PlayerIdleClickListener;
import app.core.mobile.feature.watchpage.upnext.ToolbarHiddenAction;
import app.core.mobile.feature.watchpage.upnext.ToolbarShownAction;
import app.core.mobile.feature.watchpage.upnext.UpNextPresenterImpl;
import app.core.mobile.feature.watchsession.AssetActionsFactory;
import app.core.mobile.feature.watchsession.WatchPageSessionOrigin;
import app.core.mobile.feature.watchsession.actions.ActionsMenuView;
import com.pelmeren.crunchyroll.mvp.lifecycle.LifecycleBinder;
import lib.app.base.mvp.Presenter;
import app.core.mobile.playercore.ConnectionMonitor;
import app.core.mobile.playercore.VideoControllerPresenter;
import app.core.mobile.playercore.cast.CastController;
import app.shared.core.playback.frames.idle.PlayerIdleComponent;
import app.core.mobile.playercore.settings.cache.WatchPageCache;
import app.core.mobile.playercore.settings.storage.AccountIdProvider;
import app.core.mobile.playercore.settings.storage.PlayerSettingsStorage;
import app.core.mobile.playercore.settings.storage.PlayerSettingsStorageFactory;
import app.core.mobile.screen.ScreenActions;
import app.core.mobile.subscription.SubscriptionFeature;
import app.core.mobile.util.HandlerScheduler;
import app.core.mobile.util.TimeProvider;
import app.core.mobile.util.reporting.ReportingKeys;
import app.core.mobile.web.intent.BrowserIntentFactory;
import app.core.shared.media.bif.BifFileParser;
import app.core.shared.snackbar.SnackbarHost;
import app.core.shared.snackbar.SnackbarMessage;
import app.core.shared.snackbar.Snackbars;
import app.di.locator.ServiceLocator;
import app.external.video.view.VideoPlayerView;

import com.elbenia.crunchyroie.R;
import com.pelmeren.crunchyroll.application.CrunchyrollApplication;
import com.pelmeren.crunchyroll.broadcast.BroadcastRegisterKt;
import com.pelmeren.crunchyroll.cast.overlay.CastOverlayLayout;
import com.pelmeren.crunchyroll.cast.overlay.CastOverlayUiModel;
import com.pelmeren.crunchyroll.commenting.entrypoint.CommentsEntryPoint;
import com.pelmeren.crunchyroll.extension.LifecycleExtensionsKt;
import com.pelmeren.crunchyroll.model.ContentContainer;
import com.pelmeren.crunchyroll.model.PlayableAsset;
import com.pelmeren.crunchyroll.presentation.content.summary.WatchPageSummaryLayout;
import com.pelmeren.crunchyroll.presentation.content.toolbar.PlayerToolbar;
import com.pelmeren.crunchyroll.presentation.content.upnext.UpNextLayer;
import com.pelmeren.crunchyroll.presentation.download.button.DownloadButtonState;
import com.pelmeren.crunchyroll.presentation.main.cast.CastButtonFactory;
import com.pelmeren.crunchyroll.presentation.showpage.ShowPageActivity;
import com.pelmeren.crunchyroll.presentation.watchpage.WatchPageAssetsList;
import com.pelmeren.crunchyroll.ui.MatureContentDialog;
import com.pelmeren.crunchyroll.ui.MatureDialogListener;
import com.pelmeren.crunchyroll.ui.animation.AnimationUtil;
import com.pelmeren.crunchyroll.ui.syncovercellulardialog.SyncOverCellularDialog;
import com.pelmeren.crunchyroll.ui.toolbarmenu.MenuButtonData;
import com.pelmeren.crunchyroll.ui.toolbarmenu.ToolbarMenuButtonDataProvider;
import com.pelmeren.feature.erroroverlay.ErrorOverlayLayout;
import com.pelmeren.vilos.VilosPlayer;
import com.pelmeren.vilos.VilosPlayerStatus;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import okhttp3.OkHttpClient;
import timber.log.Timber;

/**
 * The view interfaces are implemented directly, so each presenter calls back into this activity.
 * Which module variant is used, and several flags, come from whether this instance is an
 * OfflineWatchPageActivity.
 */
public class WatchPageActivity extends BaseActivity implements SnackbarHost, WatchPageView, PlayerScreenView, WatchPageRouter,
        PlayerStateView, DownloadView, AssetsView, PlaybackView, ScreenActions, PlayerContainerView, ConnectivityView,
        ScreenView, MatureDialogListener, DisplayView, UpsellView, DownloadMenuView, ToolbarMenuButtonDataProvider,
        OfflineAccessView, DialogHost, DialogOwner, OverflowMenuView, ActionsMenuView {
    public static final int DEFAULT_VALUE = 0;
    public WatchPageAssetsList assetsList;
    public CommentsEntryPoint commentsEntryPoint;
    /**
     * Holds the last cellular-streaming dialog so showCellularDialog can tell whether one is
     * already on screen.
     */
    public AlertDialog cellularDialog;
    /**
     * Stays null when the intent extras fail to resolve in setupPresenters. onCreate and onDestroy
     * check for null before using it.
     */
    public WatchPageModule module;
    public PlayerToolbar playerToolbar;
    public VideoContentLayout contentLayout;
    public FrameLayout fullScreenErrorContainer;
    public WatchPageSummaryLayout summaryLayout;
    public View progressOverlay;
    public View videoProgress;
    public FrameLayout playerFrame;
    public ViewGroup videoPlayerContainer;
    public UpNextLayer upNextLayer;
    public CastOverlayLayout castOverlay;
    public FrameLayout castMiniContainer;
    /**
     * Null until setVilosPlayer is called. isPlayerBusy, getCurrentPlayheadPosition and
     * getDurationPosition check for null before reading it.
     */
    public VilosPlayer vilosPlayer;
    public ReportPresenter reportPresenter;
    public WatchPagePresenter watchPagePresenter;
    public TrickScrubbingPresenter trickScrubbingPresenter;
    public VideoContentPresenter videoContentPresenter;
    public ConnectionMonitor connectionMonitor;
    public VideoControllerPresenter videoControllerPresenter;
    public DownloadPresenter downloadPresenter;
    public MatureFlowPresenter matureFlowPresenter;
    public PlaybackPresenter playbackPresenter;
    public PlayerStatePresenter playerStatePresenter;
    public DialogAwarePresenter dialogAwarePresenter;
    public ConnectivityPresenter connectivityPresenter;
    public PlayerPresenter playerPresenter;
    /**
     * Holds no value until observeSettingsButton finds the settings icon in the laid-out toolbar.
     * It then receives exactly one MenuButtonData.
     */
    public MutableLiveData<MenuButtonData> menuButtonLiveData = new MutableLiveData<>();
    /**
     * Resolved from the service locator when the activity is constructed. The subscription flow
     * and dialog methods and onBackPressed all go through its flow router.
     */
    public SubscriptionFeature subscriptionFeature = ServiceLocator.getSubscriptionFeature();

    @Override
    public void setDownloadButtonState(DownloadButtonState state) {
        // Passes the state straight to the summary's download button. downloadAsset later reads
        // that state back when a click is handled.
        summaryLayout.getDownloadButton().setState(state);
    }

    @Override
    public void hideControls() {
        // Hiding is delegated to the connection monitor taken from the module, not to the content
        // presenter.
        connectionMonitor.hideControls();
    }

    @Override
    public boolean isControlsVisible() {
        // The cast holds because setupPresenters only ever assigns a VideoContentPresenterImpl to
        // this field.
        return ((VideoContentPresenterImpl) videoContentPresenter).isControlsVisible();
    }

    /**
     * Every error and progress overlay uses this helper, so its back button leaves the screen
     * through BackClickListener.
     */
    public final void bindBackButton(View view, int buttonId) {
        view.findViewById(buttonId).setOnClickListener(new BackClickListener(this));
    }

    @Override
    public String getAccountId() {
        // The account id is the user id from the application state.
        return getApplicationState().getUserId();
    }

    @Override
    public void showPlayerErrorRetry() {
        // Adds a retry overlay whose callback goes to the module's retry handler. Unlike the
        // overload that takes onRetry, this callback does not remove the overlay from
        // videoPlayerContainer.
        ErrorOverlayLayout layout = new ErrorOverlayLayout(this, null, 0,
                R.layout.error_player_retry_layout, 0, 0, new Function1() {
            @Override
            public Object invoke(Object view) {
                WatchPageActivity.this.module.getPlayerRetryHandler().retry();
                return Unit.INSTANCE;
            }
        });
        bindBackButton(layout, R.id.error_player_back_button);
        videoPlayerContainer.addView(layout);
    }

    @Override
    public boolean isPlayerBusy() {
        // The field is copied into a local, so every check below reads the same player reference.
        VilosPlayer player = vilosPlayer;
        boolean busy = true;
        // Busy means playing, buffering or in an ad break. With no player all three checks fail
        // and the result is false. A player that is buffering but not playing makes the first
        // group false, so busy stays true.
        if (!(player != null && player.isPlaying())
                && !(player != null && player.getPlayerStatus() == VilosPlayerStatus.VIDEO_BUFFERING)) {
            if (!(player != null && player.isAdBreakPlaying())) {
                busy = false;
            }
        }
        return busy;
    }

    @Override
    public long getCurrentPlayheadPosition() {
        VilosPlayer player = vilosPlayer;
        // Returns 0 while no player has been set.
        return player != null ? player.getCurrentPosition() : 0L;
    }

    @Override
    public LiveData<PlayableAsset> getAssetLiveData() {
        // Exposes the module's current asset as LiveData, so observers follow asset changes.
        return module.getAssetProvider().getAsset();
    }

    @Override
    public void onPlayerPlaybackError() {
        playerStatePresenter.onPlaybackError();
    }

    @Override
    public boolean isSubscriptionFlowVisible() {
        // Asks the subscription flow router whether its flow is showing in this activity's
        // fragment manager.
        return subscriptionFeature.getFlowRouter().isShowing(getSupportFragmentManager());
    }

    @Override
    public void refreshWatchPage() {
        module.getRefreshPresenter().reload();
    }

    @Override
    public void unlockOrientation() {
        // SCREEN_ORIENTATION_USER follows the user's rotation preference. resetOrientation uses
        // UNSPECIFIED instead and leaves the choice to the system.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }

    @Override
    public void showRestrictedByLocationDialog() {
        new MaterialAlertDialogBuilder(this).setTitle(R.string.restricted_by_location_title)
                .setMessage(R.string.restricted_by_location_message)
                .setPositiveButton(R.string.ok, null).show();
    }

    @Override
    public void hideComments() {
        // Hides the comments entry point view. The fragment that showComments placed in the
        // comments container is left as it is.
        ViewExtensions.hide(commentsEntryPoint);
    }

    @Override
    public void showFullScreenError(Function0<Unit> onBack) {
        // RetryAction wraps onBack, so the overlay's action runs the caller's callback. The
        // overlay is added to the full-screen container, which clearFullScreenError empties.
        ErrorOverlayLayout layout = new ErrorOverlayLayout(this, null, 0,
                R.layout.layout_full_screen_error_with_back_button, 0, 0,
                new RetryAction(onBack));
        bindBackButton(layout, R.id.error_back_button);
        fullScreenErrorContainer.addView(layout);
    }

    @Override
    public void showPremiumUpsell(PlayableAsset asset) {
        PremiumUpsellDialog dialog = new PremiumUpsellDialog();
        dialog.setAsset(asset);
        // Registering the dialog's lifecycle lets dialogAwarePresenter react while the dialog is
        // open. The offline-access and mature-content dialogs follow the same pattern.
        dialogAwarePresenter.observeDialog(dialog.getLifecycle());
        // UpsellDismissedAction runs when the dialog's lifecycle reaches the destroyed state,
        // whichever way the dialog was closed.
        LifecycleExtensionsKt.whenDestroyed(dialog.getLifecycle(), new UpsellDismissedAction(this));
        dialog.show(getSupportFragmentManager(), "watch_premium_upsell");
    }

    @Override
    public void showOfflineAccessUpsell(PlayableAsset asset, OfflineAccessInput input) {
        // The dialog is built by the companion factory from the asset and the input. Unlike the
        // premium upsell, no dismissal action is attached.
        OfflineAccessDialog dialog = OfflineAccessDialog.Companion.create(asset, input);
        dialogAwarePresenter.observeDialog(dialog.getLifecycle());
        dialog.show(getSupportFragmentManager(), "offline_access_upsell");
    }

    @Override
    public void openUrl(String url) {
        startActivity(BrowserIntentFactory.create(this, url));
    }

    @Override
    public void setPlayerView(VideoPlayerView playerView) {
        // Clearing the frame first keeps exactly one player view inside it; adding without
        // clearing would stack players. The new view fills the frame.
        playerFrame.removeAllViews();
        playerFrame.addView(playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void showSummary(WatchPageSummary summary) {
        summaryLayout.bind(summary);
        summaryLayout.setOnShowTitleClickListener(new ShowTitleClickListener(this));
    }

    @Override
    public void hideCastMiniContainer() {
        ViewExtensions.hide(castMiniContainer);
    }

    @Override
    public void dismissControls() {
        ((VideoContentPresenterImpl) videoContentPresenter).dismissControls();
    }

    @Override
    public void onPlayerPlayRequested() {
        module.getPlaybackPresenter().onPlayRequested();
    }

    @Override
    public void hideSubscriptionFlow() {
        subscriptionFeature.getFlowRouter().hideFlow(getSupportFragmentManager());
    }

    @Override
    public void attachPlayerToParent(VilosPlayer player) {
        // Adds the player held in the vilosPlayer field to playerFrame. The frame's children are
        // then scanned for WebViews.
        vilosPlayer.addToParent(this.playerFrame);
        FrameLayout frame = this.playerFrame;
        // Only direct children of the frame are checked; nested WebViews are not found.
        List<View> webViews = new ArrayList<>();
        for (int index = 0; index < frame.getChildCount(); index++) {
            View child = frame.getChildAt(index);
            if (child instanceof WebView) {
                webViews.add(child);
            }
        }
        // The first WebView found supplies the user agent. When there is no WebView, or its
        // settings are null, the value reported is null.
        WebView webView = (WebView) CollectionsKt.firstOrNull(webViews);
        WebSettings settings;
        String userAgentString;
        if (webView != null && (settings = webView.getSettings()) != null) {
            userAgentString = settings.getUserAgentString();
        } else {
            userAgentString = null;
        }
        // Records the user agent as a reporting key named "WebView User Agent".
        new ReportingKeys.SetKeyAction("WebView User Agent", userAgentString).invoke();
    }

    @Override
    public void setPresenterEnabled(boolean enabled) {
        // Enables or disables only the player toolbar.
        playerToolbar.setEnabled(enabled);
    }

    @Override
    public void showWatchPageMessage(String message) {
        new MaterialAlertDialogBuilder(this).setMessage(message)
                .setPositiveButton(R.string.ok, null).show();
    }

    @Override
    public void hideKeyboard() {
        hideSoftKeyboard();
    }

    @Override
    public void startListeningToSystemUi() {
        // From API 30 (R) onward, window insets callbacks are used; older releases use the system
        // UI visibility listener. stopListeningToSystemUi clears whichever listener the same
        // version check set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().getDecorView().setOnApplyWindowInsetsListener(new WindowInsetsListener(this));
        } else {
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(this));
        }
    }

    @Override
    public void resetOrientation() {
        // Clears any lock set by lockPortrait or lockSensorLandscape, so the system picks the
        // orientation again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    @Override
    public void showCellularDialog(Function0<Unit> onContinue) {
        // A new dialog is built only when none exists or the previous one is no longer showing, so
        // repeated calls do not stack cellular prompts.
        Dialog dialog = cellularDialog;
        if (dialog == null || !dialog.isShowing()) {
            // The negative button has no listener and only dismisses the dialog. The positive
            // button runs onContinue through CellularDialogPositiveListener.
            cellularDialog = new MaterialAlertDialogBuilder(this)
                    .setTitle(R.string.stream_over_cellular_dialog_title)
                    .setMessage(R.string.stream_over_cellular_dialog_message)
                    .setNegativeButton(R.string.stream_over_cellular_dialog_negative_button, null)
                    .setPositiveButton(R.string.stream_over_cellular_dialog_positive_button,
                            new CellularDialogPositiveListener(onContinue)).show();
        }
    }

    @Override
    public void hideSubscriptionDialog() {
        subscriptionFeature.getFlowRouter().hideDialog(getSupportFragmentManager());
    }

    @Override
    public void observeSettingsButton() {
        // The settings icon exists only after the toolbar menu is inflated and laid out, so every
        // layout pass checks for it until it appears.
        playerToolbar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // findViewById returns null on passes before the menu item is in the view tree.
                // The listener then stays registered for the next pass.
                ActionMenuItemView view = (ActionMenuItemView) WatchPageActivity.this.findViewById(R.id.icon_settings);
                if (view != null) {
                    WatchPageActivity.this.menuButtonLiveData.setValue(new MenuButtonData(view));
                    // The listener removes itself after the first hit, so menuButtonLiveData is
                    // set only once.
                    WatchPageActivity.this.playerToolbar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    @Override
    public void showWebViewMissingDialog() {
        new MaterialAlertDialogBuilder(this).setTitle(R.string.webview_missing_dialog_title)
                .setMessage(R.string.webview_missing_dialog_message)
                .setPositiveButton(R.string.ok, null).show();
    }

    @Override
    public void showActions(PlayableAsset asset) {
        // The factory builds the menu entries for this asset. Primary and secondary actions call
        // back into this activity.
        AssetActionsFactory actionsFactory = new AssetActionsFactory(new OverflowPrimaryAction(this), new OverflowSecondaryAction(this));
        summaryLayout.getOverflowMenu().setMenu(actionsFactory.create(asset), null, null, null, null);
    }

    @Override
    public void openShowPage(ContentContainer container) {
        // getCallingActivity is non-null only when this screen was started for a result.
        ComponentName callingActivity = getCallingActivity();
        if (callingActivity == null || !callingActivity.getClassName().equals(ShowPageActivity.class.getName())) {
            // When the caller is already ShowPageActivity, finishing returns to it, so no second
            // show page is started. The last argument is true only for the online variant.
            ShowPageActivity.Companion.start(this, container, !(this instanceof OfflineWatchPageActivity));
        }
        // Finishes in both cases, so the watch page never stays beneath the show page.
        finish();
    }

    @Override
    public void setVilosPlayer(VilosPlayer player) {
        // The player arrives from outside; the busy and position checks, and setupPresenters, read
        // it only through this field.
        vilosPlayer = player;
    }

    @Override
    public void fadeInNoNetworkView() {
        // Keeps the no-network view from covering video that is playing, buffering or in an ad.
        // showNoNetworkView calls the base method directly and skips this check.
        if (!isPlayerBusy()) {
            super.fadeInNoNetworkView();
        }
    }

    @Override
    public void showCastOverlay(CastOverlayUiModel model) {
        // The cast overlay component renders the model.
        castOverlay.getCastOverlayComponent().bind(model);
    }

    @Override
    public void showComments(String id) {
        // Places the comments fragment in the comments container, keyed by the id passed in.
        commentsEntryPoint.show(getSupportFragmentManager(), R.id.watch_page_comments_container, id);
    }

    @Override
    public void showSyncOverCellularDialog(Function0<Unit> onSync) {
        new SyncOverCellularDialog(this, getApplicationState()).show(onSync);
    }

    @Override
    public void lockPortrait() {
        // Locks the screen to portrait until unlockOrientation or resetOrientation changes it.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void showNoStreamError() {
        showErrorToast(getString(R.string.error_no_stream));
    }

    @Override
    public LiveData<MenuButtonData> getMenuButtonLiveData() {
        return menuButtonLiveData;
    }

    @Override
    public Integer getViewResourceId() {
        return R.layout.activity_watch_page;
    }

    @Override
    public void showNoNetworkView() {
        // Unlike fadeInNoNetworkView, this shows the view even while the player is busy.
        super.fadeInNoNetworkView();
    }

    @Override
    public void showProgress() {
        AnimationUtil.fadeIn(videoProgress);
    }

    @Override
    public long getDurationPosition() {
        VilosPlayer player = vilosPlayer;
        // Returns the player's current position, or 0 while no player has been set, the same as
        // getCurrentPlayheadPosition.
        return player == null ? 0L : player.getCurrentPosition();
    }

    @Override
    public void showPlayerIdle() {
        upNextLayer.getPlayerIdle().show();
    }

    @Override
    public void showSnackbar(SnackbarMessage message) {
        // Snackbars go into the layout's snackbar_container view.
        Snackbars.show((ViewGroup) findViewById(R.id.snackbar_container), message);
    }

    @Override
    public void hideDownloadButton() {
        ViewExtensions.hide(summaryLayout.getDownloadButton());
    }

    @Override
    public void showOfflineAccessIncomplete() {
        new MaterialAlertDialogBuilder(this)
                .setMessage(R.string.offline_access_incomplete_video)
                .setPositiveButton(R.string.ok, null).show();
    }

    @Override
    public void showProgressOverlay() {
        // Swaps content for the overlay; hideProgressOverlay swaps them back in the reverse order.
        AnimationUtil.fadeSwap(contentLayout, progressOverlay);
    }

    @Override
    public void lockSensorLandscape() {
        // Sensor landscape allows both landscape directions based on the device sensor.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    @Override
    public void clearFullScreenError() {
        // Removes every overlay that showFullScreenError added.
        fullScreenErrorContainer.removeAllViews();
    }

    @Override
    public void downloadAsset(PlayableAsset asset) {
        // Passes the button's current state and the button itself, so the downloads presenter can
        // choose the action for that state.
        module.getDownloadsModule().getDownloadButtonPresenter().onDownloadButtonClick(asset,
                summaryLayout.getDownloadButton().getState(), summaryLayout.getDownloadButton());
    }

    @Override
    public void hideProgressOverlay() {
        // Fades the overlay out and the content back in.
        AnimationUtil.fadeSwap(progressOverlay, contentLayout);
    }

    @Override
    public void showCastMiniContainer() {
        // Shows the cast mini container by setting it visible.
        castMiniContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Acts only for request code 228 when the result carries should_close_stack set to true.
        // The same flag is passed back to this screen's own caller with RESULT_OK before
        // finishing.
        if (requestCode == 228 && (intent != null && intent.getBooleanExtra("should_close_stack", false))) {
            Intent resultIntent = new Intent().putExtra("should_close_stack", true);
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The subscription flow dialog is fetched up front but only used when the fragment back
        // stack is not empty.
        FlowDialog dialog = subscriptionFeature.getFlowRouter().getDialog(getSupportFragmentManager());
        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
        VideoContentPresenterImpl contentPresenter = (VideoContentPresenterImpl) videoContentPresenter;
        boolean handled;
        // Visible player controls take priority: one back press only hides them.
        if (contentPresenter.isControlsVisible()) {
            contentPresenter.dismissControls();
            handled = true;
        } else {
            handled = false;
        }
        if (!handled) {
            // For example, with controls hidden and one back stack entry, the subscription dialog
            // is dismissed and BackPressedCallback receives the content presenter. With no
            // entries, the screen is closed through the presenter's view. The base onBackPressed
            // is never called.
            if (backStackCount != 0) {
                dialog.dismiss(new BackPressedCallback(contentPresenter));
            } else {
                contentPresenter.getView().closeScreen();
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // module is null when setupPresenters could not resolve the intent extras and has finished
        // the screen. Returning here skips wiring that would dereference it.
        if (module == null) {
            return;
        }
        // The report presenter's receiver is registered for the "report_submitted" action.
        BroadcastRegisterKt.registerBroadcastReceiver(this, reportPresenter.getReportReceiver(), "report_submitted");
        // Builds and resolves a fresh input from the intent to read the content id. This resolve
        // succeeded once already, or the module would be null. The last argument is true only for
        // the online variant.
        assetsList.bind(module.getAssetsListPresenter(), createInput().resolve().contentId, !(this instanceof OfflineWatchPageActivity));
        assetsList.setOnAssetSelected(new AssetSelectedListener(this));
        assetsList.setOnViewAllAssetsClickListener(new ViewAllAssetsClickListener(this));
        // Starts waiting for the settings icon; its first appearance fills menuButtonLiveData.
        observeSettingsButton();
        // Fragment back stack changes are reported through BackStackChangedListener.
        getSupportFragmentManager().addOnBackStackChangedListener(new BackStackChangedListener(this));
        summaryLayout.getDownloadButton().setOnClickListener(new DownloadButtonClickListener(this));
        assetsList.setOnDownloadClick(new AssetDownloadClickListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The toolbar inflates its own menu into the activity's menu. Returning true makes the
        // menu display.
        playerToolbar.inflateMenu(menu, getMenuInflater());
        // A cast button is created for this menu, and its presenter is bound to this activity's
        // lifecycle.
        LifecycleBinder.bind(CastButtonFactory.Companion.create(this, menu).getPresenter(), this);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The module is copied into a local so the null check and the id read use the same
        // instance.
        WatchPageModule currentModule = module;
        if (currentModule != null) {
            String id = currentModule.getId();
            // Removes this screen's entry from the shared WatchPageCache, keyed by the module id,
            // so the entry does not outlive the activity.
            WatchPageCache.entries.remove(id);
        }
    }

    @Override
    public void onEnableMatureContentClick() {
        matureFlowPresenter.onEnableMatureContentClick();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu clicks are handled only by the player toolbar, and its result is returned as is.
        return playerToolbar.onMenuItemClick(item);
    }

    @Override
    public void hideProgress() {
        // Mirrors showProgress by fading the same view out.
        AnimationUtil.fadeOut(videoProgress);
    }

    @Override
    public void setUpToolbar() {
        super.setUpToolbar();
        // The base setup may leave no toolbar. The navigation listener is attached only when one
        // exists.
        Toolbar nullableToolbar = getNullableToolbar();
        if (nullableToolbar != null) {
            nullableToolbar.setNavigationOnClickListener(new NavigationClickListener(this));
        }
    }

    @Override
    public Set<Presenter> setupPresenters() {
        // The views are looked up before any input is checked, so they are assigned even when the
        // screen then finishes.
        this.playerToolbar = (PlayerToolbar) findViewById(R.id.player_toolbar);
        this.contentLayout = (VideoContentLayout) findViewById(R.id.content_layout);
        fullScreenErrorContainer = (FrameLayout) findViewById(R.id.full_screen_error_container);
        summaryLayout = (WatchPageSummaryLayout) findViewById(R.id.watch_page_summary);
        progressOverlay = findViewById(R.id.watch_page_progress_overlay);
        videoProgress = findViewById(R.id.video_progress);
        // The progress overlay gets a back button, so the user can leave while content is still
        // loading.
        bindBackButton(progressOverlay, R.id.progress_back_button);
        castOverlay = (CastOverlayLayout) findViewById(R.id.cast_overlay);
        castMiniContainer = (FrameLayout) findViewById(R.id.cast_mini_container);
        playerFrame = (FrameLayout) findViewById(R.id.player_frame);
        videoPlayerContainer = (ViewGroup) findViewById(R.id.video_player_container);
        this.upNextLayer = (UpNextLayer) findViewById(R.id.up_next_layer);
        assetsList = (WatchPageAssetsList) findViewById(R.id.watch_page_assets_list);
        commentsEntryPoint = (CommentsEntryPoint) findViewById(R.id.comments_entry_point);
        // The input is built from the intent extras; resolve below checks it.
        WatchPageInput input = createInput();
        // The labeled block lets the catch leave with break, skipping module construction and
        // leaving module null for the check that follows.
        createModule: {
            try {
                input.resolve();
            } catch (IllegalArgumentException exception) {
                // Invalid intent extras: log them and close the screen without a module
                String message = "Extras - " + BundleFormatter.format(getIntent().getExtras());
                // Logs the formatted extras with the exception before finishing.
                Timber.e(exception, message);
                finish();
                break createModule;
            }
            CrunchyrollApplication crunchyrollApplication = getCrunchyrollApplication();
            SnackbarMessage snackbarMessage = (SnackbarMessage) AndroidExtensions.getExtra(getIntent(), "snackbar_message");
            // The online or offline module is chosen by whether this instance is an
            // OfflineWatchPageActivity. The same test decides flags in openShowPage, onCreate and
            // shouldPullCachedAsset.
            boolean online = !(this instanceof OfflineWatchPageActivity);
            WatchPageModule newModule;
            if (online) {
                newModule = new OnlineWatchPageModule(crunchyrollApplication, this, input, snackbarMessage);
            } else {
                newModule = new OfflineWatchPageModule(crunchyrollApplication, this, input, snackbarMessage);
            }
            // The field is assigned before the getters below read the presenters through it.
            module = newModule;
            reportPresenter = newModule.getReportPresenter();
            watchPagePresenter = module.getWatchPagePresenter();
            playerStatePresenter = module.getPlayerStatePresenter();
            dialogAwarePresenter = module.getDialogAwarePresenter();
            matureFlowPresenter = module.getMatureFlowPresenter();
            playbackPresenter = module.getPlaybackPresenter();
            downloadPresenter = module.getDownloadPresenter();
            connectivityPresenter = module.getConnectivityPresenter();
            videoControllerPresenter = module.getVideoControllerPresenter();
            this.playerPresenter = module.getPlayerPresenter();
            connectionMonitor = module.getConnectionMonitor();
        }
        // A null module here means resolution failed and finish was called.
        WatchPageModule currentModule = module;
        if (currentModule == null) {
            List<Presenter> emptyList = Collections.emptyList();
            // An empty set means no presenters are bound for a screen that is already finishing.
            return new LinkedHashSet<>(emptyList);
        }
        CastController castController = currentModule.getCastController();
        BifFileParser bifFileParser = new BifFileParser();
        LocalBifFileSource localBifFileSource = new LocalBifFileSource();
        OkHttpClient simpleOkHttpClient = ServiceLocator.getNetworkClients().getSimpleOkHttpClient();
        NetworkBifFileSource networkBifFileSource = new NetworkBifFileSource(simpleOkHttpClient);
        CoroutineContextProvider contextProvider = CoroutineContextProvider.Companion.get();
        // The trick-scrubbing interactor combines a BIF parser with local and network file
        // sources. The network source uses the shared simple OkHttp client.
        TrickScrubbingInteractorImpl trickScrubbingInteractor = new TrickScrubbingInteractorImpl(bifFileParser,
                localBifFileSource, networkBifFileSource, contextProvider);
        // The trick-scrubbing presenter drives the content layout.
        trickScrubbingPresenter = new TrickScrubbingPresenterImpl(contentLayout, trickScrubbingInteractor);
        // Asset changes reported by the watch page presenter come back to this activity through
        // AssetChangeListener.
        watchPagePresenter.setAssetChangeListener(new AssetChangeListener(this));
        Looper mainLooper = Looper.getMainLooper();
        // The handler is built on the main looper, so work run through HandlerScheduler runs on
        // the UI thread.
        Handler handler = new Handler(mainLooper);
        HandlerScheduler scheduler = new HandlerScheduler(handler);
        TimeProvider timeProvider = new TimeProvider();
        Boolean tablet = DeviceInfoKt.getDeviceInfo(this).isTablet();
        // The content presenter gets the layout, this activity, the scheduler, a time source, the
        // cast controller and the tablet flag. The cast controller is taken from the module before
        // this line.
        videoContentPresenter = new VideoContentPresenterImpl(contentLayout, this, scheduler, timeProvider, castController, tablet);
        // Registered as a cast listener so the content presenter hears cast events from the
        // module's video cast controller.
        module.getVideoCastController().addVideoCastListener(videoContentPresenter);
        UpNextLayer layer = this.upNextLayer;
        PlayerToolbar toolbar = this.playerToolbar;
        // Captures whatever vilosPlayer holds at this moment; setVilosPlayer later updates only
        // the field.
        VilosPlayer player = vilosPlayer;
        // The toolbar is handed to the up-next layer before its presenter is built.
        layer.playerToolbar = toolbar;
        PlayerIdleComponent component = layer.getPlayerIdle().getComponent();
        CrunchyrollApplication application = CrunchyrollApplication.getInstance();
        AccountIdProvider accountIdProvider = AccountIdProvider.INSTANCE;
        // Player settings storage is created per application and account id provider, and is
        // passed to the up-next presenter.
        PlayerSettingsStorage playerSettingsStorage = new PlayerSettingsStorageFactory(application, accountIdProvider).create();
        Context context = layer.getContext();
        boolean isTablet = DeviceInfoKt.getDeviceInfo(context).isTablet();
        // The tablet flag is computed again from the layer's own context. The presenter is stored
        // on the layer, and the toolbar actions below reach it there.
        layer.presenter = new UpNextPresenterImpl(layer, player, watchPagePresenter, component, playerSettingsStorage, isTablet);
        // Showing and hiding the toolbar is forwarded to the up-next presenter.
        toolbar.setOnShow(new ToolbarShownAction(layer.presenter));
        toolbar.setOnHide(new ToolbarHiddenAction(layer.presenter));
        layer.getPlayerIdle().setOnClickListener(new PlayerIdleClickListener(layer));
        // The up-next component is given both to the watch page presenter and, below, to the
        // toolbar.
        watchPagePresenter.addUpNextComponent(this.upNextLayer.getUpNextComponent());
        watchPagePresenter.setVideoContentPresenter(videoContentPresenter);
        // The toolbar receives the up-next component, the settings button presenter, the video
        // controller as its listener, and cast analytics before the menu is inflated in
        // onCreateOptionsMenu.
        this.playerToolbar.upNextComponent = this.upNextLayer.getUpNextComponent();
        this.playerToolbar.playerSettingsButtonPresenter = module.getPlayerSettingsButtonPresenter();
        this.playerToolbar.videoControllerViewListener = videoControllerPresenter;
        this.playerToolbar.castSelectedAnalytics = module.getCastSelectedAnalytics();
        // Twenty presenter references, several obtained from the module on the spot.
        List<Presenter> presenters = Arrays.asList(new Presenter[]{reportPresenter, watchPagePresenter, videoContentPresenter,
                trickScrubbingPresenter, videoControllerPresenter, downloadPresenter, matureFlowPresenter, playerStatePresenter,
                dialogAwarePresenter, connectivityPresenter, module.getSummaryPresenter(), playbackPresenter, this.playerPresenter,
                module.getRefreshPresenter(), module.getCommentsPresenter(), module.getUpsellPresenter(),
                module.getOfflineAccessPresenter(), module.getDownloadsModule().getDownloadsPresenter(),
                module.getDownloadsModule().getDownloadButtonPresenter(), module.getAnalyticsPresenter()});
        // LinkedHashSet keeps this order and drops any reference that appears twice.
        return new LinkedHashSet<>(presenters);
    }

    @Override
    public void startSubscriptionFlow() {
        subscriptionFeature.getFlowLauncher().start(this);
    }

    @Override
    public void stopListeningToSystemUi() {
        // Clears the same listener that startListeningToSystemUi set for this API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().getDecorView().setOnApplyWindowInsetsListener(null);
        } else {
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
        }
    }

    @Override
    public void showMatureContentDialog(String assetId) {
        MatureContentDialog dialog = MatureContentDialog.newInstance(assetId);
        // The dialog's tag comes from the mature_content string resource.
        dialogAwarePresenter.observeDialog(dialog.getLifecycle());
        dialog.show(getSupportFragmentManager(), getString(R.string.mature_content));
    }

    @Override
    public void showPlayerErrorRetry(final Function0<Unit> onRetry) {
        ErrorOverlayLayout layout = new ErrorOverlayLayout(this, null, 0,
                R.layout.error_player_retry_layout, 0, 0, new Function1() {
            @Override
            public Object invoke(Object view) {
                // Runs the caller's retry first, then removes the view passed to the callback from
                // the player container, so the overlay goes away after a retry.
                onRetry.invoke();
                WatchPageActivity.this.videoPlayerContainer.removeView((View) view);
                return Unit.INSTANCE;
            }
        });
        bindBackButton(layout, R.id.error_player_back_button);
        videoPlayerContainer.addView(layout);
    }

    @Override
    public void showDownloadButton() {
        summaryLayout.getDownloadButton().setVisibility(View.VISIBLE);
    }

    @Override
    public void showAssetMenu(PlayableAsset asset, List<OverflowMenuItem> items, View anchor) {
        // The items are turned into popup entries through the title and icon mappers. The click
        // listener keeps the asset the menu was opened for.
        ListPopupItems popupItems = new ListPopupItems<>(items, TitleMapper.INSTANCE, IconMapper.INSTANCE);
        AssetMenuItemClickListener clickListener = new AssetMenuItemClickListener(this, asset);
        // The popup opens anchored to the given view through its own presenter.
        new ListPopup<>(this, anchor, popupItems, null, clickListener).presenter.show();
    }

    public final WatchPageInput createInput() {
        // Reads five extras; any missing one arrives as null. Checking is left to resolve, which
        // throws IllegalArgumentException in setupPresenters for invalid extras.
        return new WatchPageInput((PlayableAsset) getIntent().getSerializableExtra("playable_asset"),
                (WatchPageRawInput) getIntent().getSerializableExtra("watch_page_raw_input"),
                (Long) AndroidExtensions.getExtra(getIntent(), "playhead"), (Boolean) getIntent().getSerializableExtra("is_completed"),
                (WatchPageSessionOrigin) getIntent().getSerializableExtra("watch_page_session_origin"));
    }

    @Override
    public boolean shouldPullCachedAsset() {
        // Only the online variant pulls a cached asset.
        return !(this instanceof OfflineWatchPageActivity);
    }

    @Override
    public String getFromScreen() {
        // No originating screen is reported for this page.
        return null;
    }

    @Override
    public Context getContext() {
        return this;
    }
}
