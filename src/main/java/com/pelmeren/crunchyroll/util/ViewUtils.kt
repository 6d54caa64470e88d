package com.pelmeren.crunchyroll.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/** Helpers for views that need their host. */
object ViewUtils {
    /** The activity that [context] belongs to, unwrapping context wrappers; null when there is none. */
    fun findActivity(context: Context): Activity? = when (context) {
        is Activity -> context
        is ContextWrapper -> findActivity(context.baseContext)
        else -> null
    }
}
