package com.pelmeren.crunchyroll.presentation.main

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.client.common.presentation.insets.HierarchyChangeListener

/**
 * Frame layout that listens for child views being added or removed.
 */

class WindowInsetsFrameLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0) {

    /**
     * Registering in init means children that inflation adds after construction are reported too.
     * Setting another hierarchy listener later would replace this one.
     */
    init {
        setOnHierarchyChangeListener(HierarchyChangeListener(this))
    }
}
