/*
 * Declares the two calls the report button makes to its host: the report with its description, and
 * Back.
 */
package com.pelmeren.crunchyroll.player.settings.reportproblem.button

/** The host of the report-a-problem button: gets the report and Back. */
interface ReportProblemButtonListener {
    fun onReportProblem(description: String)
    fun onBackPressed()
}
