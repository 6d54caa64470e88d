/*
 * Declares a presenter that provides a broadcast receiver for the screen to register.
 */
package app.core.mobile.feature.watchpage.report

import android.content.BroadcastReceiver
import lib.app.base.mvp.Presenter

/** Tells the user that their report of a problem went out; the page registers [getReportReceiver]. */
interface ReportPresenter : Presenter {
    fun getReportReceiver(): BroadcastReceiver
}
