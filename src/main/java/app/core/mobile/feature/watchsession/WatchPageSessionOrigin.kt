/*
 * Names where a watch session began, as a serializable value.
 */
package app.core.mobile.feature.watchsession

import java.io.Serializable

/** Where the user started watching from. */
enum class WatchPageSessionOrigin : Serializable {
    HOME, SHOW_PAGE, DOWNLOADS, WATCH_PAGE
}
