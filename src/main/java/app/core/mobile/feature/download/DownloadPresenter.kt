package app.core.mobile.feature.download

import lib.app.base.mvp.Presenter

/** Shows the current asset's download on the view's download button. */
interface DownloadPresenter : Presenter
