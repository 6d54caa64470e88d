/*
 * The fixed set of screen names that analytics events can carry.
 */
package app.core.analytics.screen

/** The screens named in analytics events. */
enum class Screen {
    ONBOARDING,
    TERMS_OF_USE,
    SUBSCRIPTION_TIERS_MENU,
    PRODUCT_UPSELL_SUBSCRIPTION,
    SUBSCRIPTION_TIER_DETAILS,
    CHECKOUT
}
