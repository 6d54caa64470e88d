/*
 * A process-wide holder of shared modules, built once and reachable from Kotlin and Java. Its
 * clickedView helper names a view by its id entry, empty for a null view or one without an id, and
 * takes the given text or else a TextView's own text, null when neither exists.
 */
package shared.feature.di

import android.view.View
import android.widget.TextView
import com.pelmeren.crunchyroll.presentation.multitiersubscription.DependenciesHolder
import common.app.analytics.click.ClickedView
import shared.main.core.availability.ContentAvailabilityProvider
import shared.main.core.availability.ContentAvailabilityProviderImpl

/** The app's shared objects, by module. */
class AppGraph private constructor() {
    private val contentModule = ContentModule()

    fun contentModule(): ContentModule = contentModule

    /** What the subscription flow needs from the rest of the app, and how it starts. */
    val dependenciesHolder get() = DependenciesHolder.dependencies

    companion object {
        private val instance = AppGraph()

        /**
         * Both accessors return the same instance; JvmStatic serves Java callers.
         */
        @JvmStatic
        fun getInstance(): AppGraph = instance

        @JvmStatic
        fun get(): AppGraph = instance

        /** The clicked view for analytics: its id's name, and [text] or else the text it shows. */
        @JvmStatic
        fun clickedView(view: View?, text: Any?): ClickedView = ClickedView(
            view?.takeIf { it.id != View.NO_ID }?.let { it.resources.getResourceEntryName(it.id) }.orEmpty(),
            (text ?: (view as? TextView)?.text)?.toString()
        )
    }
}

/** The content's shared objects: availability by the user's subscription. */
class ContentModule {
    /**
     * The lambda reads the subscription flag at each availability check, not once at construction.
     */
    private val contentAvailabilityProvider =
        ContentAvailabilityProviderImpl { DependenciesHolder.dependencies.hasPremiumSubscription }

    fun contentAvailabilityProvider(): ContentAvailabilityProvider = contentAvailabilityProvider
}
