package app.core.mobile.debug

import android.os.Bundle

/** Bundles as text for the logs. */
object BundleFormatter {
    /** "{key=value, ...}" of [bundle], or "null". */
    @JvmStatic
    fun format(bundle: Bundle?): String =
        bundle?.keySet()?.joinToString(prefix = "{", postfix = "}") { "$it=${bundle.get(it)}" } ?: "null"
}
