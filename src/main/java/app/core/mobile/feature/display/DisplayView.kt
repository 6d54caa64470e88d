/*
 * Defines the orientation locks and system UI listening that a screen hosting the player
 * implements for its presenters.
 */
package app.core.mobile.feature.display

/** A screen whose orientation and system bars the player drives. */
interface DisplayView {
    fun lockPortrait()
    fun lockSensorLandscape()
    fun unlockOrientation()
    fun resetOrientation()
    fun startListeningToSystemUi()
    fun stopListeningToSystemUi()
}
