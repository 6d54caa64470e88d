// Stand-in for the sign-in service's sign-up screen, which can't be had here: it opens, says so and
// creates no account.
package com.pelmeren.crunchyroll.presentation.signing.signup

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.elbenia.crunchyroie.R

class SignUpFlowActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { setText(R.string.sign_up_stand_in) })
    }

    companion object {
        /** [option] is the callers' choice, which only the real service reads. */
        fun start(activity: Activity, option: Boolean = false) =
            activity.startActivity(Intent(activity, SignUpFlowActivity::class.java))
    }
}
