/*
 * Hosts the player as a child fragment and queues work until it exists. executeWhenReady runs a
 * block at once when the player is set; otherwise onViewCreated runs the queued blocks in order.
 */
package com.elbenia.player.internal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.elbenia.crunchyroie.R
import com.elbenia.velocity_sdk.VelocityPlayer

/** The player fragment: hosts the [VelocityPlayer] and runs what waits for it once it is there. */
class VelocityPlayerFragment : Fragment() {
    var player: VelocityPlayer? = null
        private set
    private val pending = mutableListOf<VelocityPlayer.() -> Unit>()

    fun executeWhenReady(block: VelocityPlayer.() -> Unit) {
        val ready = player
        if (ready != null) ready.block() else pending.add(block)
    }

    /**
     * The container gets a fixed id because the child player fragment is added into it by that id.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = R.id.velocity_player_frame }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // An existing child with the tag is reused; otherwise commitNow attaches a new one before
        // the queue runs.
        val velocityPlayer = childFragmentManager.findFragmentByTag(TAG) as VelocityPlayer?
            ?: VelocityPlayer().also { childFragmentManager.beginTransaction().add(view.id, it, TAG).commitNow() }
        player = velocityPlayer
        pending.toList().also { pending.clear() }.forEach { velocityPlayer.it() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Once the view is gone, blocks queue again.
        player = null
    }

    private companion object {
        const val TAG = "velocity_player"
    }
}
