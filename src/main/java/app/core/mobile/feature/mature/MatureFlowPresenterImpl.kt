/*
 * Checks assets against the stored mature setting and enables it on request, then refreshes the
 * ETP index and runs a callback.
 */
package app.core.mobile.feature.mature

import android.content.Context
import com.pelmeren.crunchyroll.api.etp.index.EtpIndexInvalidator
import com.pelmeren.crunchyroll.model.PlayableAsset

/**
 * Mature content plays only once the user has turned it on (kept in the app's settings); until
 * then the mature dialog is shown. Turning it on fetches the ETP index again (what the catalogue
 * shows changes with it) and runs [onEnabled].
 */
class MatureFlowPresenterImpl(
    context: Context,
    private val view: MatureContentView,
    private val etpIndexInvalidator: EtpIndexInvalidator,
    private val onEnabled: () -> Unit
) : MatureFlowPresenter {
    /**
     * Private preferences file named SETTINGS; MATURE_ENABLED reads false until it is first
     * enabled.
     */
    private val settings = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE)

    /** Whether [asset] may play; when not, the mature dialog is shown. */
    fun allows(asset: PlayableAsset): Boolean =
        (!asset.isMatureBlocked || settings.getBoolean(MATURE_ENABLED, false)).also {
            if (!it) view.showMatureContentDialog(asset.id)
        }

    override fun onEnableMatureContentClick() {
        // apply writes to disk later, but the in-memory value changes now, so allows already sees
        // true inside onEnabled.
        settings.edit().putBoolean(MATURE_ENABLED, true).apply()
        etpIndexInvalidator.onMatureStatusChanged()
        onEnabled()
    }

    companion object {
        const val SETTINGS = "app_settings"
        const val MATURE_ENABLED = "mature_content_enabled"
    }
}
