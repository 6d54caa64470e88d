/*
 * Lists a screen's presenters as a set, so each appears once.
 */
package presenters

import lib.app.base.mvp.Presenter

/** A screen that names the presenters following its lifecycle. */
interface PresentersProvider {
    fun setupPresenters(): Set<Presenter>
}
