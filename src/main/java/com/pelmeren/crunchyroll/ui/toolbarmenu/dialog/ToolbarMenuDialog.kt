/*
 * Shows the toolbar menu as a sized dialog whose body is a child fragment made by the factory.
 * show() packs the factory into the arguments and shows the dialog under TAG; onViewCreated later
 * reads the factory back to build the content.
 */
package com.pelmeren.crunchyroll.ui.toolbarmenu.dialog

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import com.elbenia.crunchyroie.R
import com.pelmeren.crunchyroll.ui.BaseDialog
import com.pelmeren.crunchyroll.ui.toolbarmenu.ToolbarMenuContentFactory

/** The toolbar menu as a dialog (tablets): the factory's content fragment, placed once. */
class ToolbarMenuDialog : BaseDialog() {

    override fun getLayout(): Int = R.layout.layout_toolbar_menu_dialog

    override fun setDialogStyle() {
        setDialogSize(R.dimen.toolbar_menu_dialog_width, R.dimen.toolbar_menu_dialog_height)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After re-creation the child fragment manager restores the old content fragment, so a new
        // one is created only when the container is empty, which avoids two copies.
        if (childFragmentManager.findFragmentById(R.id.toolbar_menu_dialog_content) == null) {
            val factory = requireArguments().getSerializable(ARG_CONTENT_FACTORY) as ToolbarMenuContentFactory
            childFragmentManager.beginTransaction()
                .replace(R.id.toolbar_menu_dialog_content, factory.createMenuContentFragment())
                .commit()
        }
    }

    companion object {
        /**
         * Other code can find the shown dialog by this tag.
         */
        const val TAG = "toolbar_menu_dialog"
        private const val ARG_CONTENT_FACTORY = "content_factory"

        fun show(fragmentManager: FragmentManager, contentFactory: ToolbarMenuContentFactory) {
            ToolbarMenuDialog().apply { arguments = bundleOf(ARG_CONTENT_FACTORY to contentFactory) }
                .show(fragmentManager, TAG)
        }
    }
}
