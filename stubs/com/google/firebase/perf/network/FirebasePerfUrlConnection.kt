// Stand-in for Firebase Performance's FirebasePerfUrlConnection (not served by the registries
// reached here). The monitoring service can't be had, so connections pass through unmeasured.
package com.google.firebase.perf.network

object FirebasePerfUrlConnection {
    @JvmStatic
    fun instrument(connection: Any): Any = connection
}
