/*
 * Maps an item's new flag onto its label: true shows it, false hides it, and each bind call
 * overrides the previous one.
 */
package watchlistnewlabel

import lib.app.base.mvp.BasePresenter
import lib.app.base.mvp.Presenter

/** The "new" label of a watchlist item. */
interface LabelView {
    fun show()
    fun hide()
}

/** Shows the "new" label for an item that has something new. */
interface LabelPresenter : Presenter {
    fun bind(isNew: Boolean)
}

/** Shows or hides the label as the item is new or not. */
class LabelPresenterImpl(view: LabelView) : BasePresenter<LabelView>(view), LabelPresenter {
    override fun bind(isNew: Boolean) = if (isNew) view.show() else view.hide()
}
