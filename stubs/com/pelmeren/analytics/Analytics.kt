// Stand-in for the analytics service's event sink, which can't be had here: each event is only logged.
package com.pelmeren.analytics

import timber.log.Timber

object Analytics {
    fun track(event: String, vararg properties: Pair<String, Any?>) =
        Timber.i("analytics: %s %s", event, properties.toMap())
}
