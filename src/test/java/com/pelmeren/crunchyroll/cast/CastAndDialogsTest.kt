/*
 * Hosts the player toolbar in a minimal activity to check the cast wiring when Play Services are
 * missing, and to check two dialogs. The mature content dialog must close on cancel and call the
 * hosting screen on enable. The sync over cellular dialog must save the setting and run the
 * callback only on continue. Each test builds a fresh host activity through Robolectric and idles
 * the main looper after clicks so that dialog dismissals and fragment transactions complete.
 */
package com.pelmeren.crunchyroll.cast

import android.content.DialogInterface
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.Menu
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import app.core.ui.BaseActivity
import com.elbenia.crunchyroie.R
import com.pelmeren.crunchyroll.cast.overlay.CastOverlayLayout
import com.pelmeren.crunchyroll.cast.overlay.CastOverlayUiModel
import com.pelmeren.crunchyroll.cast.session.SessionManagerProviderHolder
import com.pelmeren.crunchyroll.model.Images
import com.pelmeren.crunchyroll.mvp.lifecycle.LifecycleBinder
import com.pelmeren.crunchyroll.presentation.content.toolbar.PlayerToolbar
import com.pelmeren.crunchyroll.presentation.main.cast.CastButtonFactory
import com.pelmeren.crunchyroll.presentation.main.cast.CastButtonFactoryImpl
import com.pelmeren.crunchyroll.presentation.main.cast.CastButtonPresenterImpl
import com.pelmeren.crunchyroll.ui.MatureContentDialog
import com.pelmeren.crunchyroll.ui.MatureDialogListener
import com.pelmeren.crunchyroll.ui.syncovercellulardialog.SyncOverCellularDialog
import org.junit.Assert.assertNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import shared.main.core.appstate.ApplicationState

/** A player screen as the watch page joins these: the player toolbar, its menu and cast button. */
class PlayerHostActivity : BaseActivity(), MatureDialogListener {
    /**
     * Created in onCreate and used later when the options menu is built, which always happens
     * after onCreate.
     */
    private lateinit var playerToolbar: PlayerToolbar
    /**
     * Assigned only when the options menu is created, so it may be read only after the activity
     * has been set up.
     */
    lateinit var castButtonFactory: CastButtonFactory
    var matureContentEnabled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate so that the app views inflated afterwards
        // resolve its attributes.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        playerToolbar = PlayerToolbar(this, null)
        setContentView(FrameLayout(this).apply { addView(playerToolbar) })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        playerToolbar.inflateMenu(menu, menuInflater)
        // The factory attaches the cast button to the freshly inflated menu. Its presenter is then
        // bound to this activity's lifecycle.
        castButtonFactory = CastButtonFactory.create(this, menu)
        LifecycleBinder.bind(castButtonFactory.presenter, this)
        return true
    }

    /**
     * Called by the mature content dialog on enable. The flag lets the test see that the click
     * reached the screen.
     */
    override fun onEnableMatureContentClick() {
        matureContentEnabled = true
    }
}

@RunWith(RobolectricTestRunner::class)
class CastAndDialogsTest {
    /**
     * setup runs create, start and resume, and makes the options menu exist, so castButtonFactory
     * is assigned.
     */
    private val activity = Robolectric.buildActivity(PlayerHostActivity::class.java).setup().get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun castButtonControllerAndOverlayWithoutPlayServices() {
        assertTrue(activity.castButtonFactory is CastButtonFactoryImpl)
        assertTrue(activity.castButtonFactory.presenter is CastButtonPresenterImpl)
        // Under Robolectric the status checker reports no Play Services, so the factory returns
        // the empty controller.
        val controller = VideoCastControllerFactory.create(activity, PlayServicesStatusChecker.Holder.get())
        assertTrue(controller is VideoCastControllerEmpty)
        val overlay = CastOverlayLayout(activity)
        overlay.bind(controller, SessionManagerProviderHolder.get())
        overlay.castOverlayComponent.bind(CastOverlayUiModel(Images(emptyList()), "G6NQ5DWZ6"))
        // Without a cast session the overlay stays hidden even after a model is bound to it.
        assertEquals("no cast session: no overlay", View.GONE, overlay.visibility)
    }

    @Test
    fun matureDialogCancelClosesAndEnableReachesTheScreen() {
        // Each tap shows a fresh dialog under the same tag and clicks one of its buttons. The
        // looper is idled after both steps so the show and the dismiss complete.
        fun tap(button: Int) {
            MatureContentDialog.newInstance("G6NQ5DWZ6").show(activity.supportFragmentManager, "mature")
            idle()
            (activity.supportFragmentManager.findFragmentByTag("mature") as MatureContentDialog).requireView().findViewById<View>(button).performClick()
            idle()
        }
        tap(R.id.negative_button)
        // Cancel must neither set the flag nor leave the dialog in the fragment manager.
        assertFalse(activity.matureContentEnabled || activity.supportFragmentManager.findFragmentByTag("mature") != null)
        tap(R.id.positive_button)
        assertTrue(activity.matureContentEnabled)
        assertNull(activity.supportFragmentManager.findFragmentByTag("mature"))
    }

    /**
     * Shows the dialog with a fresh application state and clicks the given button. It returns
     * whether the sync callback ran and the state, so that the saved setting can be checked.
     */
    private fun syncDialog(button: Int): Pair<Boolean, ApplicationState> {
        val state = ApplicationState(activity)
        var synced = false
        SyncOverCellularDialog(activity, state).show { synced = true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        idle()
        return synced to state
    }

    @Test
    fun syncOverCellularContinueSavesTheSettingThenSyncs() {
        val (synced, state) = syncDialog(DialogInterface.BUTTON_POSITIVE)
        assertTrue(synced)
        assertTrue(state.isSyncOverCellular())
    }

    @Test
    fun syncOverCellularCancelOnlyCloses() {
        val (synced, state) = syncDialog(DialogInterface.BUTTON_NEGATIVE)
        assertFalse(synced)
        assertFalse(state.isSyncOverCellular())
    }
}
