/*
 * Hosts the report button as its ReportProblemButtonListener and pairs it with a radio group of
 * problem types. Choosing the "other" type makes a description required, and any other type makes
 * it optional. When the button reports, the checked type's tag and the description go out together
 * in one broadcast, and then the fragment pops itself.
 */
package com.pelmeren.crunchyroll.player.settings.reportproblem

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import com.pelmeren.crunchyroll.player.settings.reportproblem.button.ReportProblemButtonListener
import broadcasting.broadcastManager
import com.elbenia.crunchyroie.R
import com.pelmeren.crunchyroll.player.settings.reportproblem.button.ReportProblemButton

/**
 * Report a problem: the kind of problem and its description (needed only for "other"); reporting
 * sends "report_submitted" to the watch page and goes back.
 */
class ReportProblemFragment : Fragment(R.layout.fragment_report_problem), ReportProblemButtonListener {
    private val types get() = requireView().findViewById<RadioGroup>(R.id.report_problem_types)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val button = view.findViewById<ReportProblemButton>(R.id.report_problem_button)
        button.setListener(this)
        // Starts as required, so with no type checked a report needs a description.
        button.setOptional(false)
        types.setOnCheckedChangeListener { _, checkedId ->
            button.setOptional(checkedId != R.id.report_problem_other)
        }
    }

    override fun onReportProblem(description: String) {
        // The type travels as the checked button's tag. With nothing checked the id is -1, no view
        // is found and the type is null.
        val type = requireView().findViewById<View>(types.checkedRadioButtonId)?.tag as String?
        broadcastManager.sendBroadcast(
            Intent(REPORT_SUBMITTED).putExtra(EXTRA_TYPE, type).putExtra(EXTRA_DESCRIPTION, description)
        )
        // Leaves the screen after the broadcast, the same way Back does.
        onBackPressed()
    }

    override fun onBackPressed() {
        parentFragmentManager.popBackStack()
    }

    companion object {
        const val REPORT_SUBMITTED = "report_submitted"
        const val EXTRA_TYPE = "problem_type"
        const val EXTRA_DESCRIPTION = "problem_description"
    }
}
