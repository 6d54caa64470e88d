package com.pelmeren.crunchyroll.presentation.content

import lib.common.network.connectivity.NetworkChangePresenter

class OfflineWatchPageActivity : WatchPageActivity() {

    /**
     * Returning null means this screen never gets a network change presenter.
     */
    override fun getNetworkChangePresenter(): NetworkChangePresenter? = null

    override fun disableNetworkChangeListener() {
        // Intentionally empty: no network change presenter is used here
    }
}
