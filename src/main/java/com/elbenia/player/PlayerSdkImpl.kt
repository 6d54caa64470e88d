/*
 * Singleton PlayerSdk that turns each command into a typed map message sent through
 * VelocitySdkState's message bus module, and builds Player instances around a player fragment.
 */
package com.elbenia.player

import androidx.fragment.app.FragmentManager
import com.elbenia.player.internal.PlayerImpl
import com.elbenia.player.internal.VelocityPlayerFragment
import com.elbenia.velocity_sdk.VelocityAction
import com.facebook.react.bridge.Arguments
import com.google.gson.Gson
import velocity.VelocitySdkState

object PlayerSdkImpl : PlayerSdk() {
    override fun sendFailedEtpToken(etp: String) {
        // The !! throws NullPointerException when no message bus holder is set, while a null
        // module makes ?. skip the send silently; the other senders behave the same way.
        VelocitySdkState.messageBusHolder!!.module?.sendVelocityMessage(
            Arguments.createMap().also {
                it.putString("type", "FAILED_ETP_TOKEN")
                it.putString("payload", etp)
            })
    }

    override fun retryAssetDownload() {
        VelocitySdkState.messageBusHolder!!.module?.sendVelocityMessage(
            Arguments.createMap().also {
                it.putString(
                    "type",
                    VelocityAction.ACTION_RETRY_ASSET_DOWNLOAD.toString()
                )
            })
    }

    override fun sendEtpToken(etp: String) {
        VelocitySdkState.messageBusHolder!!.module?.sendVelocityMessage(
            Arguments.createMap().also {
                it.putString("type", "SEND_ETP_TOKEN")
                it.putString("payload", etp)
            })
    }

    override fun isAssetDownloadComplete(): Boolean {
        val status = VelocitySdkState.config
        // Compares only the two counts: 5 of 5 gives true and 3 of 5 gives false, and 0 of 0 also
        // reports complete.
        return status.downloaded == status.total
    }

    fun createPlayer(
        fm: FragmentManager,
        gson: Gson,
    ): Player {
        // Reuses a fragment already registered under the tag "player", the same tag
        // PlayerImpl.attach adds it with; otherwise it creates a new fragment.
        val playerFragment =
            fm.findFragmentByTag("player") as? VelocityPlayerFragment
                ?: VelocityPlayerFragment()
        return PlayerImpl(playerFragment, gson)
    }
}
