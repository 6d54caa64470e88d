/*
 * Shortens counts to at most one decimal with a K or M suffix, using the locale's decimal
 * separator.
 */
package app.common.util.format

import android.content.Context
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

/** Writes a count short, in the context's locale: 999, 1.2K, 3M. */
class CompactNumberFormatter(context: Context) {
    private val format = DecimalFormat("0.#", DecimalFormatSymbols.getInstance(context.resources.configuration.locales[0]))

    fun format(count: Int): String = when {
        // For example, 1 250 becomes 1.25 and prints "1.2K" (DecimalFormat rounds half-even), and
        // 1 500 000 prints "1.5M". Negative counts fall through to the plain branch.
        count >= MILLION -> format.format(count / MILLION.toDouble()) + "M"
        count >= THOUSAND -> format.format(count / THOUSAND.toDouble()) + "K"
        else -> count.toString()
    }

    private companion object {
        const val THOUSAND = 1_000
        const val MILLION = 1_000_000
    }
}
