package app.core.mobile.screen

/** What a screen tells its analytics about where the user came from. */
interface ScreenActions {
    /** The screen the user came from, or null when not known. */
    fun getFromScreen(): String?
}
