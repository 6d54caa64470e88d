/*
 * Exposes the presenter's retry as a plain no-argument function that an error overlay can call.
 */
package com.pelmeren.crunchyroll.presentation.watchpage.v2

import app.mobile.core.feature.watchpage.screen.WatchPagePresenter

class RetryAction(private val presenter: WatchPagePresenter) : () -> Unit {
    override fun invoke() {
        presenter.onRetry()
    }
}
