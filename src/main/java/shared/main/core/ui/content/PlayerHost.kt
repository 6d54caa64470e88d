/*
 * Two yes-or-no questions the player's layers ask of their host screen.
 */
package shared.main.core.ui.content

/** The screen that hosts the player and its layers. */
interface PlayerHost {
    fun isTablet(): Boolean

    /** True to tell premium content by the user's benefits rather than by the subscription. */
    fun useUserBenefits(): Boolean
}
