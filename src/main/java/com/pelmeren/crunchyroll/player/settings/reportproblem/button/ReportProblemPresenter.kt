/*
 * The presenter keeps one flag, optional; setOptional sets it and every later check reads it. Each
 * change to the text updates the field's background and whether the button is enabled. A click
 * reads the description from the view again, trims it and submits only when the rules allow.
 */
package com.pelmeren.crunchyroll.player.settings.reportproblem.button

/** The report button's rules: it reports only with a description, unless the description is optional. */
interface ReportProblemPresenter {
    fun onReportClick()
    fun onDescriptionChanged(description: String)
    fun setOptional(optional: Boolean)
    fun onBackPressed()

    companion object {
        fun create(view: ReportProblemView): ReportProblemPresenter = ReportProblemPresenterImpl(view)
    }
}

/** Enables the button and marks the field when a description is typed; a blank one reports only when optional. */
class ReportProblemPresenterImpl(private val view: ReportProblemView) : ReportProblemPresenter {
    /**
     * False until setOptional says otherwise, so a new button needs a description.
     */
    private var optional = false

    override fun onReportClick() {
        val description = view.getProblemDescription().trim()
        // Trimmed first, so text of only spaces counts as empty and is not sent unless the
        // description is optional. The host receives the trimmed text.
        if (optional || description.isNotEmpty()) view.submitReport(description)
    }

    override fun onDescriptionChanged(description: String) {
        if (description.isNotBlank()) view.showActiveInputBackground() else view.resetInputBackground()
        updateButton(description)
    }

    override fun setOptional(optional: Boolean) {
        this.optional = optional
        if (optional) view.showOptionalDescriptionHint() else view.showDescriptionHint()
        // Reads the current text again, so turning optional off disables the button when the field
        // is blank.
        updateButton(view.getProblemDescription())
    }

    override fun onBackPressed() = view.close()

    private fun updateButton(description: String) {
        if (optional || description.isNotBlank()) view.enableReportButton() else view.disableReportButton()
    }
}
