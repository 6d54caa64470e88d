/*
 * A confirmation dialog built on BaseDialog: the overrides give it its layout and fixed size, and
 * onViewCreated wires both buttons once the view exists. Create it with newInstance, which puts
 * the asset id into the fragment arguments so the id is kept when the fragment is re-created.
 */
package com.pelmeren.crunchyroll.ui

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import com.elbenia.crunchyroie.R

/**
 * Asks to enable mature content for the asset [ARG_ASSET_ID]: enabling goes to the host's
 * [MatureDialogListener] and closes the dialog; cancel only closes it.
 */
class MatureContentDialog : BaseDialog() {

    override fun getLayout(): Int = R.layout.dialog_mature_content

    override fun setDialogStyle() {
        setDialogSize(R.dimen.mature_content_dialog_width, R.dimen.mature_content_dialog_height)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The host activity must implement MatureDialogListener, or the cast throws
        // ClassCastException when the button is clicked.
        setUpPositiveButton(getString(R.string.mature_content_enable)) {
            (requireActivity() as MatureDialogListener).onEnableMatureContentClick()
            dismiss()
        }
        setUpNegativeButton(getString(R.string.mature_content_cancel))
    }

    companion object {
        const val ARG_ASSET_ID = "asset_id"

        @JvmStatic
        fun newInstance(assetId: String): MatureContentDialog =
            MatureContentDialog().apply { arguments = bundleOf(ARG_ASSET_ID to assetId) }
    }
}
