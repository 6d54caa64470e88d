/*
 * Building a SetKeyAction sets nothing; only invoking it writes the attribute, and each invoke
 * writes it again.
 */
package app.core.mobile.util.reporting

import com.newrelic.agent.android.NewRelic

/** Keys that crash and session reports carry. */
object ReportingKeys {
    /** Sets the report key [key] to [value] (empty when null). */
    class SetKeyAction(private val key: String, private val value: String?) : () -> Unit {
        override fun invoke() {
            NewRelic.setAttribute(key, value.orEmpty())
        }
    }
}
