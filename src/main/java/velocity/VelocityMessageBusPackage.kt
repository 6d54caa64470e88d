/*
 * Registers one VelocityMessageBusModule per React context and keeps the latest in module, which
 * stays null until React asks for native modules; each later call replaces it.
 */
package velocity

import com.elbenia.velocity_sdk.VelocityMessageBusModule
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

/** Gives the React context the message bus module, and holds it for native senders. */
class VelocityMessageBusPackage : ReactPackage {
    var module: VelocityMessageBusModule? = null
        private set

    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        listOf(VelocityMessageBusModule(reactContext).also { module = it })
}
