/*
 * Inflates the fake crunchylist toolbar layout and wraps its root view.
 */
package com.elbenia.crunchyroie.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.elbenia.crunchyroie.R

/** The views of layout_fake_crunchylist_toolbar. */
class LayoutFakeCrunchylistToolbarBinding private constructor(val root: View) {
    companion object {
        /**
         * The inflater uses the parent's layout params but does not attach the view; it is added
         * to the parent only when attachToParent is true.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean) = LayoutFakeCrunchylistToolbarBinding(
            inflater.inflate(R.layout.layout_fake_crunchylist_toolbar, parent, false).also { if (attachToParent) parent.addView(it) }
        )
    }
}
