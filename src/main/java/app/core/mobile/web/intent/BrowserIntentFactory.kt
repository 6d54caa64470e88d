/*
 * Builds an ACTION_VIEW intent for the parsed URL with no target component, so the system picks
 * the app that handles it.
 */
package app.core.mobile.web.intent

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Intents that open a page in the browser. */
object BrowserIntentFactory {
    @JvmStatic
    fun create(context: Context, url: String) = Intent(Intent.ACTION_VIEW, Uri.parse(url))
}
