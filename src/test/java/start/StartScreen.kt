/*
 * Runs one activity under Robolectric, either from a plain main or from tests, and lists its
 * visible views. main cannot call show directly, so it hands its arguments to a JUnit run of Host
 * through a system property. Host reads them back and calls show. show builds the extras, drives
 * the activity lifecycle, idles for about 3 s and walks the view tree.
 */
package start

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import cast.CastDeviceStandIn
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import kotlin.system.exitProcess

/**
 * Starts one screen under Robolectric, the app's host here, and prints the views it shows (with
 * their ids and texts). Arguments: the activity's class name, then its string extras as key=value.
 */
object StartScreen {
    private const val ARGS = "start.screen.args"

    @JvmStatic
    fun main(args: Array<String>) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false")
        // Arguments are joined with newlines, and Host splits them on the same character.
        System.setProperty(ARGS, args.joinToString("\n"))
        val result = JUnitCore.runClasses(Host::class.java)
        result.failures.forEach { System.err.println(it.trace) }
        // The exit code is 0 only when the Host run succeeded.
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }

    /**
     * An extra's value: "key=text" is a string, "key:Long=1" a number, and "key:Class=a/b/..." an
     * object of that class made from its constructor with as many arguments (strings, numbers or
     * enum names).
     */
    private fun extraValue(type: String?, value: String): java.io.Serializable = when (type) {
        null -> value
        "Long" -> value.toLong()
        else -> {
            val args = value.split('/')
            // The first constructor with as many parameters as there are slash-separated parts is
            // used. For example, "x:com.a.B=PLAY/5" passes two arguments, each converted by its
            // parameter type.
            val constructor = Class.forName(type).constructors.first { it.parameterCount == args.size }
            constructor.newInstance(*constructor.parameterTypes.zip(args).map { (param, arg) ->
                when {
                    param.isEnum -> param.enumConstants.first { (it as Enum<*>).name == arg }
                    param == Long::class.javaPrimitiveType -> arg.toLong()
                    else -> arg
                }
            }.toTypedArray()) as java.io.Serializable
        }
    }

    /** Starts [className] with [extras] (see [extraValue]), lets it run 3 s (its main loop and its background work), lists what it shows, and closes it. */
    fun show(className: String, extras: List<String>): List<String> {
        val type = Class.forName(className).asSubclass(Activity::class.java)
        val intent = Intent(RuntimeEnvironment.getApplication(), type)
        extras.forEach {
            val key = it.substringBefore('=')
            // The key ends at the first '=', so a value may itself contain '='. "media_id=G1"
            // gives the string "G1", and "n:Long=5" gives key n with the number 5.
            intent.putExtra(key.substringBefore(':'), extraValue(key.substringAfter(':', "").ifEmpty { null }, it.substringAfter('=')))
        }
        // -Dcast.device=<name>: Play services are the cast stand-in's, and it connects that device once the screen shows.
        val castDevice = System.getProperty("cast.device")?.also { CastDeviceStandIn.install() }
        // A screen that finishes on create (bad extras) is never shown, as on a device.
        val controller = Robolectric.buildActivity(type, intent).create()
        // A finishing activity is not driven further through its lifecycle.
        if (controller.get().isFinishing) return listOf("${type.simpleName} finished on create")
        controller.start().postCreate(null).resume().visible()
        castDevice?.let(CastDeviceStandIn::connect)
        // Thirty turns of 100 ms each advance the main looper's clock and also let real background
        // threads run, about 3 s in all.
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(100)
        }
        // The activity is torn down only after its views have been listed.
        return describe(controller.get().findViewById(android.R.id.content), 0).also { controller.pause().stop().destroy() }
    }

    private fun describe(view: View, depth: Int): List<String> {
        // A hidden view is skipped together with all its children.
        if (!view.isShown) return emptyList()
        val id = if (view.id == View.NO_ID) "" else " #" + view.resources.getResourceEntryName(view.id)
        val text = (view as? TextView)?.let { " \"${it.text}\"" }.orEmpty()
        // Children are listed after their parent, indented two spaces deeper per level.
        val children = (view as? ViewGroup)?.children?.flatMap { describe(it, depth + 1) }?.toList().orEmpty()
        return listOf("  ".repeat(depth) + view.javaClass.simpleName + id + text) + children
    }

    @RunWith(RobolectricTestRunner::class)
    class Host {
        @Test
        fun start() {
            // The property is set only by main, so Host is meant to run only through it.
            val args = System.getProperty(ARGS).split("\n")
            show(args[0], args.drop(1)).forEach(::println)
        }
    }
}
