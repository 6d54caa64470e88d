/*
 * Holds process-wide mutable state that VelocityReactHost fills and that the player code and tests
 * read and reset between uses.
 */
package velocity

import android.view.ViewGroup
import com.elbenia.velocity_sdk.VelocityPlayer
import com.facebook.react.ReactInstanceManager

/** The Velocity player SDK's shared state: the React host, its view and bridge, and what JS reported. */
object VelocitySdkState {
    /** Answers the SDK-wide messages from JS (playhead, ETP token, errors...). */
    lateinit var mVelocitySdkEventHandler: VelocitySdkEventHandler

    /** The assets' download progress JS last reported (0 of 0 until then). */
    var config: VelocityConfig = VelocityConfig(0, 0)

    /** Set when JS reports PLAYER_START. */
    var isPlayerStarted = false
    var player: VelocityPlayer? = null
    var isFullscreen = false
    /**
     * Set by VelocityReactHost.start; its module gives native code the bus to send messages to JS
     * on.
     */
    var messageBusHolder: VelocityMessageBusPackage? = null

    /** The React root view that the player fragment shows. */
    var frameLayout: ViewGroup? = null
    /**
     * Non-null once VelocityReactHost.start has run, which is why a second start returns early;
     * tests clear and restore it by hand.
     */
    var reactHostController: ReactInstanceManager? = null

    /** Set once the React context (and so the message bus) is up. */
    var reactReady = false
}
