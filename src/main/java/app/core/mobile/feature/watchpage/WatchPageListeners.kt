/*
 * These are stateless adapters. Each holds only its constructor arguments and picks which method
 * of WatchPageActivity, its presenters or a captured lambda receives the event. The two system bar
 * listeners both call VideoContentPresenterImpl.onSystemUiChanged, one below API 30 and one from
 * API 30 up. Both cast the activity's presenter to that class.
 */
package app.core.mobile.feature.watchpage

import android.content.DialogInterface
import android.view.View
import android.view.WindowInsets
import androidx.fragment.app.FragmentManager
import app.core.mobile.feature.menu.overflow.OverflowMenuItem
import com.pelmeren.crunchyroll.api.etp.content.model.Playhead
import com.pelmeren.crunchyroll.model.PlayableAsset
import com.pelmeren.crunchyroll.presentation.content.WatchPageActivity
import com.pelmeren.crunchyroll.presentation.download.button.DownloadButtonState

// The watch page's listeners: each hands a click or event on to the page or its presenters.

/** The page's asset changed: its overflow menu lists the new asset's actions, and scrubbing shows its frames. */
class AssetChangeListener(private val activity: WatchPageActivity) : (PlayableAsset) -> Unit {
    override fun invoke(asset: PlayableAsset) {
        activity.showActions(asset)
        activity.trickScrubbingPresenter.onAssetChanged(asset)
    }
}

/** An asset list item's download button. */
class AssetDownloadClickListener(private val activity: WatchPageActivity) : (PlayableAsset, DownloadButtonState, View) -> Unit {
    /**
     * activity.module is read on each click, so the current module's downloads presenter gets the
     * asset, its button state and the clicked view.
     */
    override fun invoke(asset: PlayableAsset, state: DownloadButtonState, view: View) =
        activity.module.downloadsModule.downloadButtonPresenter.onDownloadButtonClick(asset, state, view)
}

/** An item of the asset's overflow popup. */
class AssetMenuItemClickListener(private val activity: WatchPageActivity, private val asset: PlayableAsset) :
    (OverflowMenuItem) -> Unit {
    /**
     * Runs the action that the menu item itself carries.
     */
    override fun invoke(item: OverflowMenuItem) = item.action()
}

/** An asset picked in the assets list plays. */
class AssetSelectedListener(private val activity: WatchPageActivity) : (PlayableAsset, Playhead?) -> Unit {
    /**
     * A null playhead is passed on unchanged.
     */
    override fun invoke(asset: PlayableAsset, playhead: Playhead?) = activity.watchPagePresenter.onAssetSelected(asset, playhead)
}

/** A back button on the page's overlays. */
class BackClickListener(private val activity: WatchPageActivity) : View.OnClickListener {
    override fun onClick(view: View) = activity.onBackPressed()
}

/** After the subscription flow's dialog is closed by back, back goes on to the page's back stack. */
class BackPressedCallback(private val presenter: VideoContentPresenterImpl) : Runnable {
    /**
     * Pops the back stack of the view that the presenter holds.
     */
    override fun run() = presenter.getView().popBackStack()
}

/** Back to the page itself (nothing stacked over it): the keyboard of what was over it goes. */
class BackStackChangedListener(private val activity: WatchPageActivity) : FragmentManager.OnBackStackChangedListener {
    override fun onBackStackChanged() {
        // Acts only at zero entries; pops that leave something stacked keep the keyboard open.
        if (activity.supportFragmentManager.backStackEntryCount == 0) activity.hideKeyboard()
    }
}

/** "Continue" in the cellular dialog. */
class CellularDialogPositiveListener(private val onContinue: () -> Unit) : DialogInterface.OnClickListener {
    /**
     * Runs [onContinue] without reading the dialog or the button index.
     */
    override fun onClick(dialog: DialogInterface, which: Int) = onContinue()
}

/** The summary's download button downloads the page's asset. */
class DownloadButtonClickListener(private val activity: WatchPageActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        // Does nothing while the asset live data has no value.
        activity.getAssetLiveData().value?.let(activity::downloadAsset)
    }
}

/** The toolbar's navigation (up) button. */
class NavigationClickListener(private val activity: WatchPageActivity) : View.OnClickListener {
    override fun onClick(view: View) = activity.onBackPressed()
}

/** The overflow menu's first action: download the asset. */
class OverflowPrimaryAction(private val activity: WatchPageActivity) : (PlayableAsset) -> Unit {
    override fun invoke(asset: PlayableAsset) = activity.downloadAsset(asset)
}

/** The overflow menu's second action: the asset's show page. */
class OverflowSecondaryAction(private val activity: WatchPageActivity) : (PlayableAsset) -> Unit {
    override fun invoke(asset: PlayableAsset) = activity.watchPagePresenter.onShowTitleClick()
}

/** An error overlay's retry. */
class RetryAction(private val onRetry: () -> Unit) : (View) -> Unit {
    /**
     * The clicked view is ignored.
     */
    override fun invoke(view: View) = onRetry()
}

/** The summary's show title opens the show page. */
class ShowTitleClickListener(private val activity: WatchPageActivity) : View.OnClickListener {
    override fun onClick(view: View) = activity.watchPagePresenter.onShowTitleClick()
}

/** The system bars came back (below API 30). */
@Suppress("DEPRECATION")
class SystemUiVisibilityListener(private val activity: WatchPageActivity) : View.OnSystemUiVisibilityChangeListener {
    /**
     * The bars count as visible when the FULLSCREEN flag is clear. For example, visibility 0 gives
     * true, and any value with SYSTEM_UI_FLAG_FULLSCREEN set gives false.
     */
    override fun onSystemUiVisibilityChange(visibility: Int) =
        (activity.videoContentPresenter as VideoContentPresenterImpl)
            .onSystemUiChanged(visibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0)
}

/** The system bars came back (API 30 and up). */
class WindowInsetsListener(private val activity: WatchPageActivity) : View.OnApplyWindowInsetsListener {
    /**
     * isVisible(systemBars()) is true only when every system bar type is visible, so hiding just
     * one of them counts as hidden.
     */
    override fun onApplyWindowInsets(view: View, insets: WindowInsets): WindowInsets {
        (activity.videoContentPresenter as VideoContentPresenterImpl)
            .onSystemUiChanged(insets.isVisible(WindowInsets.Type.systemBars()))
        // The insets are passed to the view's default handling, so the view still applies them as
        // if no listener were set.
        return view.onApplyWindowInsets(insets)
    }
}

/** The premium upsell closed: the page loads again, in case the user subscribed. */
class UpsellDismissedAction(private val activity: WatchPageActivity) : () -> Unit {
    /**
     * Reloads the whole page whether or not anything changed.
     */
    override fun invoke() = activity.refreshWatchPage()
}

/** "View all" under the assets list: the show page lists them all. */
class ViewAllAssetsClickListener(private val activity: WatchPageActivity) : (View) -> Unit {
    /**
     * This has the same target as the show title click.
     */
    override fun invoke(view: View) = activity.watchPagePresenter.onShowTitleClick()
}
