/*
 * Wraps a value so that observers handle it once; the first read sets the handled flag, and
 * nothing clears it.
 */
package app.base.shared.arch.livedata

/**
 * A LiveData value that is handled once: the first getContentIfNotHandled gets the content, later
 * calls get null. peekContent reads it without handling it.
 */
class Event<T>(private val content: T) {
    private var handled = false

    fun getContentIfNotHandled(): T? = content.takeUnless { handled }.also { handled = true }

    fun peekContent(): T = content
}
