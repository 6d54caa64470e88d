/*
 * Lets a component open a URL outside the app through its Context.
 */
package com.pelmeren.vilos.webview

import android.content.Context

interface BrowserOpener {

    val context: Context
    fun openUrl(url: String)
}
