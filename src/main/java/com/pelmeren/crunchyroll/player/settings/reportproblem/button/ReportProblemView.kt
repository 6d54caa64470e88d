/*
 * Declares what the report presenter asks of the button: enable or disable it, switch the field's
 * background and hint, read the typed description, and pass the report or Back on.
 */
package com.pelmeren.crunchyroll.player.settings.reportproblem.button

/** The report-a-problem button as its presenter drives it. */
interface ReportProblemView {
    fun enableReportButton()
    fun disableReportButton()
    fun showActiveInputBackground()
    fun resetInputBackground()
    fun showDescriptionHint()
    fun showOptionalDescriptionHint()
    fun getProblemDescription(): String

    /** Hands the report with its [description] to the host. */
    fun submitReport(description: String)

    /** Hands Back to the host. */
    fun close()
}
