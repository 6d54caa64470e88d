/*
 * Classifies an asset for the current user into one of five string statuses, with premium status
 * supplied by a single-method function interface that can be a lambda.
 */
package shared.main.core.availability

import com.pelmeren.crunchyroll.model.PlayableAsset

/** Tells whether this user can play an asset, as one of the statuses below. */
interface ContentAvailabilityProvider {
    fun availabilityOf(asset: PlayableAsset): String

    companion object {
        const val AVAILABLE = "available"
        const val PREMIUM = "premium"
        const val COMING_SOON = "comingSoon"
        const val UNAVAILABLE = "unavailable"
        const val MATURE_BLOCKED = "matureBlocked"
    }
}

/** Tells whether the user may watch premium content. */
fun interface PremiumStatusProvider {
    fun hasPremium(): Boolean
}

/**
 * An asset the CMS marks coming soon or unavailable is that; else a premium-only asset is premium
 * for a user without premium, and a mature-blocked one is blocked; the rest is available.
 */
class ContentAvailabilityProviderImpl(private val premiumStatus: PremiumStatusProvider) : ContentAvailabilityProvider {

    /**
     * Premium outranks the mature block: a premium-only, mature-blocked asset is PREMIUM for a
     * user without premium and MATURE_BLOCKED for one with it; a coming-soon premium asset is
     * COMING_SOON for everyone.
     */
    override fun availabilityOf(asset: PlayableAsset): String = when {
        asset.availabilityStatus == ContentAvailabilityProvider.COMING_SOON -> ContentAvailabilityProvider.COMING_SOON
        asset.availabilityStatus == ContentAvailabilityProvider.UNAVAILABLE -> ContentAvailabilityProvider.UNAVAILABLE
        // hasPremium is called only for premium-only assets.
        asset.isPremiumOnly && !premiumStatus.hasPremium() -> ContentAvailabilityProvider.PREMIUM
        asset.isMatureBlocked -> ContentAvailabilityProvider.MATURE_BLOCKED
        else -> ContentAvailabilityProvider.AVAILABLE
    }
}
