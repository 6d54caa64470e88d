// Stand-in for the sign-in service's session, which can't be had here: no one is signed in unless a
// test's own call says so (the sign-in stand-in signs no one in).
package signin

object SessionManager {
    var isUserLoggedIn = false
        private set

    /** For tests only: a user is signed in, or no one. */
    fun signInForTest(signedIn: Boolean) {
        isUserLoggedIn = signedIn
    }
}
