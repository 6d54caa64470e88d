/*
 * Operations the presenter drives on the empty-state view, with text passed as string resource
 * ids.
 */
package com.pelmeren.crunchyroll.ui.empty

import views.BaseView

interface EmptyCtaView : BaseView {
    fun hideAlternativeText()
    fun hideAmazonCreateAccountContainer()
    fun setPrimaryButtonText(textRes: Int)
    fun showAmazonCreateAccountContainer()
    fun showAndSetAlternativeText(textRes: Int, linkTextRes: Int)
}
