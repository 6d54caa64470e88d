/*
 * Tells callers whether playback goes to a cast device instead of this screen.
 */
package app.core.mobile.playercore.cast

/** Whether the page's content is on a cast device rather than on this screen. */
fun interface CastController {
    fun isCasting(): Boolean
}
