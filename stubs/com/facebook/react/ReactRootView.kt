package com.facebook.react

import android.content.Context
import android.widget.FrameLayout

/** The view that shows a React application; stand-in: it starts its host's context, shows no JS UI. */
class ReactRootView(context: Context) : FrameLayout(context) {
    var moduleName: String? = null
        private set

    fun startReactApplication(manager: ReactInstanceManager, moduleName: String) {
        this.moduleName = moduleName
        // The manager is never told of this view, unlike React Native, which attaches the root
        // view to it.
        if (manager.currentReactContext == null) manager.createReactContextInBackground()
    }
}
