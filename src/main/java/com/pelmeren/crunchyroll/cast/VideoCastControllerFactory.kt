package com.pelmeren.crunchyroll.cast

import androidx.appcompat.app.AppCompatActivity

object VideoCastControllerFactory {
    fun create(activity: AppCompatActivity, playServicesStatusChecker: PlayServicesStatusChecker): VideoCastController {
        // The Cast framework needs Play Services, so without it a no-op controller is returned.
        return when (playServicesStatusChecker.isAvailable()) {
            true -> VideoCastControllerImpl(activity)
            false -> VideoCastControllerEmpty()
        }
    }
}
