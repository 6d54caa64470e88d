package common.app.analytics.click

/** What analytics records of a click: the view clicked and the text it showed. */
data class ClickedView(val view: String, val text: String?)
