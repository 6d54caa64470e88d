/*
 * start opens this activity from the given one with an explicit intent that adds no extras or
 * flags.
 */
package com.pelmeren.crunchyroll.presentation.main.home

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/** The home screen, which is not in this tree: it can be started, and shows nothing yet. */
class HomeBottomBarActivity : AppCompatActivity() {
    companion object {
        fun start(activity: Activity) = activity.startActivity(Intent(activity, HomeBottomBarActivity::class.java))
    }
}
