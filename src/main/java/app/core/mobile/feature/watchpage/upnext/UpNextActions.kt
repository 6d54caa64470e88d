/*
 * Wraps the presenter's toolbar callbacks as plain () -> Unit functions, so code that takes such a
 * function can report the toolbar's visibility.
 */
package app.core.mobile.feature.watchpage.upnext

/** Tells the up-next presenter that the player toolbar (with the controls) is shown. */
class ToolbarShownAction(private val presenter: UpNextPresenter) : () -> Unit {
    override fun invoke() = presenter.onToolbarShown()
}

/** Tells the up-next presenter that the player toolbar (with the controls) is hidden. */
class ToolbarHiddenAction(private val presenter: UpNextPresenter) : () -> Unit {
    override fun invoke() = presenter.onToolbarHidden()
}
