package com.pelmeren.crunchyroll.navigation

import android.app.Activity
import com.pelmeren.crunchyroll.presentation.main.home.HomeBottomBarActivity

/** Takes the user from [activity] to the app's main screen, home. */
fun openMainScreen(activity: Activity) = HomeBottomBarActivity.start(activity)
