package lib.app.base.mvp

/** A presenter that drives the [view] it was made for. */
abstract class BasePresenter<V>(val view: V) : Presenter
