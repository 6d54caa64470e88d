/*
 * Turns loading-page events into view calls: each WatchPageLoadingAction object reveals one
 * placeholder of the skeleton, and the factory builds the presenter on demand for a lazy delegate.
 */
package watchloading

/** What the watch page's loading skeleton learns while the page loads. */
sealed class WatchPageLoadingAction {
    /** The asset being loaded has a rating, so its placeholder is shown. */
    object EpisodeRatingLoaded : WatchPageLoadingAction()

    /** The page will show comments, so their placeholder is shown. */
    object CommentsAvailable : WatchPageLoadingAction()
}

/** The loading skeleton's placeholders that are hidden until known to be needed. */
interface WatchPageLoadingView {
    fun showEpisodeRating()
    fun showComments()
}

/** Shows the skeleton's placeholders for what the loading page reports. */
class WatchPageLoadingPresenter(private val view: WatchPageLoadingView) {
    /**
     * The when is the function's value, so it must cover every subclass of the sealed class; a new
     * action will not compile until it gets a branch here.
     */
    fun onAction(action: WatchPageLoadingAction) = when (action) {
        WatchPageLoadingAction.EpisodeRatingLoaded -> view.showEpisodeRating()
        WatchPageLoadingAction.CommentsAvailable -> view.showComments()
    }
}

/** Makes the loading skeleton's presenter for its view (a lazy initializer). */
class WatchPageLoadingPresenterFactory(private val view: WatchPageLoadingView) : () -> WatchPageLoadingPresenter {
    /**
     * Each call builds a new presenter bound to the same view.
     */
    override fun invoke() = WatchPageLoadingPresenter(view)
}
