/*
 * Lists the commands the player's JS can issue to the native UI, from navigation and messages to
 * fullscreen, retry and release.
 */
package velocity

/** Carries out the player UI commands that come from JS. */
interface PlayerController {
    fun navigateTo(type: String, hasVideoEnded: Boolean)
    fun showMessage(type: String)
    fun hideMessage(type: String)
    fun updateTextTrackLanguage(kind: String, language: String)
    fun skipToNext()
    fun onPlayerStart()
    fun playerError()
    fun exit()
    fun dismissCellularGate()
    fun exitFullscreen()
    fun enterFullscreen()
    fun retryConfig()
    fun release()
}
