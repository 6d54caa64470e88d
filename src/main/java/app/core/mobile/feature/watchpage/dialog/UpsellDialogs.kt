/*
 * Declares the views for the two cases where an asset can't be watched, and the dialogs that show
 * them. Each dialog keeps its data as Serializable values in its fragment arguments and reads them
 * back in onCreateDialog, so the data survives the fragment being recreated. Both dialogs offer
 * the subscription through the service locator's flow launcher, started from the hosting activity.
 */
package app.core.mobile.feature.watchpage.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import app.core.mobile.feature.menu.download.OfflineAccessInput
import app.di.locator.ServiceLocator
import com.elbenia.crunchyroie.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.pelmeren.crunchyroll.model.PlayableAsset

/** A screen that offers the subscription when the user can't watch an asset. */
interface UpsellView {
    fun showPremiumUpsell(asset: PlayableAsset)
    fun isSubscriptionFlowVisible(): Boolean
    fun hideSubscriptionFlow()
    fun hideSubscriptionDialog()
    fun startSubscriptionFlow()
}

/** A screen that tells the user when an asset can't be watched offline. */
interface OfflineAccessView {
    fun showOfflineAccessUpsell(asset: PlayableAsset, input: OfflineAccessInput)
    fun showOfflineAccessIncomplete()
}

/** Premium content without the benefit: names the asset and offers the subscription. */
class PremiumUpsellDialog : DialogFragment() {
    /**
     * Reading the asset before one is set throws, because requireArguments needs a bundle. The
     * setter replaces the whole arguments bundle, so the asset must be set before the dialog is
     * created.
     */
    var asset: PlayableAsset
        get() = requireArguments().getSerializable(ASSET) as PlayableAsset
        set(value) {
            arguments = Bundle().apply { putSerializable(ASSET, value) }
        }

    /**
     * The asset's title is formatted into the message. Dismiss has no listener, so it only closes
     * the dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = MaterialAlertDialogBuilder(requireContext())
        .setTitle(R.string.premium_upsell_title)
        .setMessage(getString(R.string.premium_upsell_message, asset.title))
        .setPositiveButton(R.string.premium_upsell_subscribe) { _, _ ->
            ServiceLocator.getSubscriptionFeature().getFlowLauncher().start(requireActivity())
        }
        .setNegativeButton(R.string.premium_upsell_dismiss, null)
        .create()

    private companion object {
        const val ASSET = "asset"
    }
}

/** An asset the user may not keep offline: says why, and offers the subscription when that is what it takes. */
class OfflineAccessDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Both values must be in the arguments, as create puts them there; without arguments,
        // requireArguments throws.
        val asset = requireArguments().getSerializable(ASSET) as PlayableAsset
        val input = requireArguments().getSerializable(INPUT) as OfflineAccessInput
        return MaterialAlertDialogBuilder(requireContext())
            .setMessage(getString(R.string.offline_access_message, asset.title))
            .apply {
                // Without premium required, the dialog shows only the OK button.
                if (input.isPremiumRequired) {
                    setPositiveButton(R.string.premium_upsell_subscribe) { _, _ ->
                        ServiceLocator.getSubscriptionFeature().getFlowLauncher().start(requireActivity())
                    }
                }
            }
            .setNegativeButton(R.string.ok, null)
            .create()
    }

    companion object {
        private const val ASSET = "asset"
        private const val INPUT = "input"

        /**
         * The keys are private, so this factory is the way to fill the arguments that
         * onCreateDialog reads.
         */
        fun create(asset: PlayableAsset, input: OfflineAccessInput) = OfflineAccessDialog().apply {
            arguments = Bundle().apply {
                putSerializable(ASSET, asset)
                putSerializable(INPUT, input)
            }
        }
    }
}
