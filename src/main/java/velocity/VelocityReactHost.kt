/*
 * Builds the React host once: a non-null reactHostController in VelocitySdkState marks it started,
 * and the bus, host and root view are stored there for the player's other parts, while reactReady
 * turns true only when the host reports its context.
 */
package velocity

import android.app.Application
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactRootView

/** Starts the React host that runs the player's JS bundle, once per process. */
object VelocityReactHost {
    fun start(application: Application) {
        if (VelocitySdkState.reactHostController != null) return
        val messageBus = VelocityMessageBusPackage()
        val host = ReactInstanceManager(application, listOf(messageBus))
        host.addReactInstanceEventListener { VelocitySdkState.reactReady = true }
        VelocitySdkState.messageBusHolder = messageBus
        VelocitySdkState.reactHostController = host
        VelocitySdkState.frameLayout = ReactRootView(application).apply { startReactApplication(host, "VelocityPlayer") }
    }
}
