package com.pelmeren.crunchyroll.presentation.watchpage.v2

import app.core.network.change.NetworkChangePresenter

class OfflineWatchPageActivity : WatchPageActivity() {
    /**
     * This page has no network-change presenter and always uses the non-v2 presenter.
     */
    override fun getNetworkChangePresenter(): NetworkChangePresenter? = null
    override fun isPresenterV2Enabled(): Boolean = false
}
