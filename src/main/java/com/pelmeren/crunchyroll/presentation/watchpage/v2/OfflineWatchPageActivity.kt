/*
 * Runs the watch page without a network change presenter and with the version 2 presenter turned
 * off.
 */
package com.pelmeren.crunchyroll.presentation.watchpage.v2

import lib.common.network.connectivity.NetworkChangePresenter

class OfflineWatchPageActivity : WatchPageActivity() {
    override fun getNetworkChangePresenter(): NetworkChangePresenter? = null
    override val isPresenterV2Enabled: Boolean = false
}
