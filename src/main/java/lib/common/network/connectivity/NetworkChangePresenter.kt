package lib.common.network.connectivity

import lib.app.base.mvp.Presenter

/** A screen's presenter that follows the connection (see app.core.ui.BaseActivity.getNetworkChangePresenter). */
interface NetworkChangePresenter : Presenter
