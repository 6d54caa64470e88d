/*
 * Answers the premium check from the benefit set that UserBenefitsStore holds.
 */
package shared.main.core.ui.content.upnext.popup

import shared.app.core.benefits.UserBenefitsStore
import shared.main.core.availability.PremiumStatusProvider

/** The user has premium when the synchronised benefits hold the premium benefit. */
class UserBenefitsDataSource(private val store: UserBenefitsStore) : PremiumStatusProvider {
    /**
     * Nothing is cached here, so a change in the store shows on the next call.
     */
    override fun hasPremium(): Boolean = PREMIUM_BENEFIT in store.getUserBenefits()

    private companion object {
        const val PREMIUM_BENEFIT = "cr_premium"
    }
}
