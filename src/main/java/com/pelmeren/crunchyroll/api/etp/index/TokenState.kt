/*
 * Closed set of token states; every state is a singleton except the restricted state, which
 * carries its RestrictionInput.
 */
package com.pelmeren.crunchyroll.api.etp.index

import restriction.RestrictionInput

sealed class TokenState {
    object TokenPresentState : TokenState()

    object TokenClearedState : TokenState()

    object TokenClearedOnSignInFailedState : TokenState()

    data class TokenRestrictedState(val restrictionInput: RestrictionInput) : TokenState()

    object TokenInvalidState : TokenState()
}
