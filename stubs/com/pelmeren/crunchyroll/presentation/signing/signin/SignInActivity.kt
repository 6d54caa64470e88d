// Stand-in for the sign-in service's sign-in screen, which can't be had here: it opens, says so and
// signs no one in.
package com.pelmeren.crunchyroll.presentation.signing.signin

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.elbenia.crunchyroie.R

class SignInActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { setText(R.string.sign_in_stand_in) })
    }

    companion object {
        /** [option] is the callers' choice, which only the real service reads. */
        fun Activity.open(option: Boolean) = startActivity(Intent(this, SignInActivity::class.java))

        fun start(activity: Activity, option: Boolean) = activity.open(option)
    }
}
