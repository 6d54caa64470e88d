/*
 * Base for the app's activities. onCreate sets the optional layout, makes the layout's toolbar the
 * action bar, and then builds the presenters once and binds each one to this activity's lifecycle,
 * always after the layout is set. It also answers as player host, creates the application state on
 * first use, and offers helpers for the toolbar back arrow, the no-network view, the keyboard,
 * error toasts and the network-change presenter.
 */
package app.core.ui

import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.elbenia.crunchyroie.R
import com.pelmeren.crunchyroll.application.CrunchyrollApplication
import com.pelmeren.crunchyroll.mvp.lifecycle.LifecycleBinder
import com.pelmeren.crunchyroll.ui.animation.AnimationUtil
import com.pelmeren.device.getDeviceInfo
import lib.app.base.mvp.Presenter
import shared.main.core.appstate.ApplicationState
import shared.main.core.state.ApplicationStateHolder
import shared.main.core.ui.content.PlayerHost
import lib.common.network.connectivity.NetworkChangePresenter

/**
 * The app's activities: the content view from [viewResourceId], presenters bound to the lifecycle;
 * each can host the player (tablet or not, premium told by the user's benefits) and holds the app's state.
 */
abstract class BaseActivity : AppCompatActivity(), PlayerHost, ApplicationStateHolder {
    /** The layout set as content on create; null for screens that set their own. */
    open val viewResourceId: Int? = null

    private var presenters: Set<Presenter> = emptySet()
    /**
     * Created on first use; the same instance is returned for the rest of the activity's life.
     */
    private val appState by lazy { ApplicationState(this) }

    /** The presenters that follow this activity's lifecycle; built once, on create. */
    open fun setupPresenters(): Set<Presenter> = emptySet()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewResourceId?.let(::setContentView)
        setUpToolbar()
        // Until this runs the set is empty, so getNetworkChangePresenter returns null before
        // onCreate.
        presenters = setupPresenters()
        presenters.forEach { LifecycleBinder.bind(it, this) }
    }

    fun getCrunchyrollApplication() = application as CrunchyrollApplication

    override fun getApplicationState() = appState

    override fun isTablet() = getDeviceInfo(this).isTablet

    override fun useUserBenefits() = true

    /** The layout's toolbar (`toolbar`), if it has one. */
    fun getNullableToolbar(): Toolbar? = findViewById(R.id.toolbar)

    /** Makes the layout's toolbar the action bar, unless one of the layout's views already has. */
    open fun setUpToolbar() {
        // Skipped when an action bar already exists; AppCompat throws if setSupportActionBar is
        // called while the window decor already supplies one.
        if (supportActionBar == null) getNullableToolbar()?.let(::setSupportActionBar)
    }

    fun showToolbarBackButton() {
        // Does nothing when there is no action bar, for example in a layout without a toolbar
        // under a no-action-bar theme.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    fun hideToolbarBackButton() {
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
    }

    /** Fades in the layout's no-network message (`no_network_view`), if it has one. */
    open fun fadeInNoNetworkView() {
        findViewById<View>(R.id.no_network_view)?.let {
            // A linear 300 ms fade, given an empty action for when the fade ends.
            AnimationUtil.fadeIn(it, NO_NETWORK_FADE_MS, android.view.animation.LinearInterpolator()) {}
        }
    }

    fun hideSoftKeyboard() {
        // Uses the decor view's window token, so the keyboard hides whichever view has focus; the
        // flags are 0.
        getSystemService(InputMethodManager::class.java)
            .hideSoftInputFromWindow(window.decorView.windowToken, 0)
    }

    fun showErrorToast(message: String) = Toast.makeText(this, message, Toast.LENGTH_LONG).show()

    /** The presenter that follows the connection for this screen: the bound one that does, if any. */
    open fun getNetworkChangePresenter(): NetworkChangePresenter? =
        presenters.filterIsInstance<NetworkChangePresenter>().firstOrNull()

    /** Stops following the connection. */
    open fun disableNetworkChangeListener() {
        // Calls the presenter's onDestroy directly; the presenter stays in this activity's
        // presenter set.
        getNetworkChangePresenter()?.onDestroy()
    }

    private companion object {
        const val NO_NETWORK_FADE_MS = 300L
    }
}
