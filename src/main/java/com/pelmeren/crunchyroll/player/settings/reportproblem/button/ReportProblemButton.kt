/*
 * Collects a problem description and a report tap: it inflates its own layout and passes clicks,
 * text edits and back presses to a presenter, which can drive the view back through the
 * ReportProblemView methods to toggle the button, swap backgrounds and hints, and submit or close.
 * setListener installs both the click and text handlers, so no input reaches the presenter before
 * it is called, and submitReport and close do nothing until a listener is set.
 */
package com.pelmeren.crunchyroll.player.settings.reportproblem.button

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import shared.main.core.views.bindView
import com.elbenia.crunchyroie.R

class ReportProblemButton(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), 
  ReportProblemView {
  private var listener: ReportProblemButtonListener? = null
  private val descriptionEditText by bindView<EditText>(R.id.problem_description)
  private val reportButton by bindView<View>(R.id.report_button)
  /**
   * Built on first use rather than at construction, so it is created after init has inflated the
   * layout.
   */
  private val presenter by lazy { ReportProblemPresenter.create(this) }
  
  init {
    inflate(context, R.layout.layout_report_problem_button, this)
  }

  fun setListener(listener: ReportProblemButtonListener) {
    this.listener = listener
    // The tap goes to the presenter rather than straight to the listener.
    reportButton.setOnClickListener {
      presenter.onReportClick()
    }

    descriptionEditText.addTextChangedListener(object : TextWatcher {
      // Length of the text before the latest change
      var previousLength = 0

      override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
        previousLength = text?.length ?: 0
      }

      override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
        presenter.onDescriptionChanged(text.toString())
      }

      override fun afterTextChanged(editable: Editable?) {}
    })
  }

  fun setOptional(optional: Boolean) {
    presenter.setOptional(optional)
  }
  
  override fun enableReportButton() {
    reportButton.isEnabled = true
  }
  
  override fun disableReportButton() {
    reportButton.isEnabled = false
  }

  override fun showActiveInputBackground() {
    setInputBackground(R.drawable.problem_description_active_background)
  }

  override fun resetInputBackground() {
    setInputBackground(R.drawable.problem_description_default_background)
  }

  override fun showDescriptionHint() {
    descriptionEditText.hint = resources.getString(R.string.problem_description_hint)
  }

  override fun showOptionalDescriptionHint() {
    descriptionEditText.hint = resources.getString(R.string.problem_description_hint_optional)
  }

  override fun getProblemDescription() = descriptionEditText.text.toString()

  override fun submitReport(description: String) {
    listener?.onReportProblem(description)
  }

  override fun close() {
    listener?.onBackPressed()
  }

  override fun dispatchKeyEvent(event: KeyEvent): Boolean {
    // Only the release of Back is consumed and sent to the presenter; the matching key-down, and
    // every other key, falls through to the default dispatch.
    if (event.action == KeyEvent.ACTION_UP && event.keyCode == KeyEvent.KEYCODE_BACK) {
      presenter.onBackPressed()
      return true
    }
    return super.dispatchKeyEvent(event)
  }

  /**
   * Takes a drawable resource id and replaces the whole background of the description field.
   */
  private fun setInputBackground(background: Int) {
    descriptionEditText.background = context.getDrawable(background)
  }
}
