package shared.feature.di

import com.pelmeren.crunchyroll.presentation.multitiersubscription.DependenciesHolder
import shared.main.core.availability.ContentAvailabilityProvider
import shared.main.core.availability.ContentAvailabilityProviderImpl

/** The app's shared objects, by module. */
class AppGraph private constructor() {
    private val contentModule = ContentModule()

    fun contentModule(): ContentModule = contentModule

    companion object {
        private val instance = AppGraph()

        @JvmStatic
        fun getInstance(): AppGraph = instance
    }
}

/** The content's shared objects: availability by the user's subscription. */
class ContentModule {
    private val contentAvailabilityProvider =
        ContentAvailabilityProviderImpl { DependenciesHolder.dependencies.hasPremiumSubscription }

    fun contentAvailabilityProvider(): ContentAvailabilityProvider = contentAvailabilityProvider
}
