/*
 * Gives screens the session manager; every activity gets the same single AppComponent object.
 */
package com.elbenia.core

import android.app.Activity
import signin.SessionManager

/** What the app's screens get from the app: the sign-in service's session. */
object AppComponent {
    fun getSessionManager() = SessionManager
}

fun Activity.getAppComponent() = AppComponent
