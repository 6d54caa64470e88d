/*
 * Answers connectivity questions from the system ConnectivityManager, read on each call rather
 * than cached.
 */
package lib.core.common.network

import android.content.Context
import android.net.ConnectivityManager

interface NetworkUtil {
    fun isConnected(): Boolean

    /** True on a network that costs by the byte, such as cellular. */
    fun isMetered(): Boolean
}

class NetworkUtilImpl(context: Context) : NetworkUtil {
    private val connectivityManager = context.getSystemService(ConnectivityManager::class.java)

    /**
     * No active network gives null, which the == true comparison turns into false.
     */
    override fun isConnected(): Boolean = connectivityManager.activeNetworkInfo?.isConnected == true

    override fun isMetered(): Boolean = connectivityManager.isActiveNetworkMetered
}
