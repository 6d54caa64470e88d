package app.core.mobile.common

import android.content.Intent

/** Intent helpers for the screens written in Java. */
object AndroidExtensions {
    /** The serializable extra [key] of [intent], or null when the caller didn't put it. */
    @JvmStatic
    fun getExtra(intent: Intent, key: String): Any? = intent.getSerializableExtra(key)
}
