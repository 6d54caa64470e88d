/*
 * A process-wide map keyed by page module id; an entry stays until the page that owns it removes
 * it.
 */
package app.core.mobile.playercore.settings.cache

/**
 * What each open watch page shares with the screens it opens (its player, for the settings menu),
 * by the page's module id; the page drops its entry when it is destroyed.
 */
object WatchPageCache {
    @JvmField
    val entries: MutableMap<String, Any> = mutableMapOf()
}
