/*
 * Defines how a screen shows the mature content prompt for an asset.
 */
package app.core.mobile.feature.mature

/** A screen that asks to turn mature content on before an asset plays. */
interface MatureContentView {
    fun showMatureContentDialog(assetId: String)
}
