package views

/** Marks the app's own views. */
interface BaseView
