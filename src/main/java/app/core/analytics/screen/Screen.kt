package app.core.analytics.screen

/** The screens named in analytics events. */
enum class Screen {
    ONBOARDING,
    TERMS_OF_USE
}
