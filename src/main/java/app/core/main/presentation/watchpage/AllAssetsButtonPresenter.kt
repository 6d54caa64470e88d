/*
 * Chooses the label for the watch page's view-all button from the content resource type.
 */
package app.core.main.presentation.watchpage

import base.app.content.resource.ContentResourceType

interface AllAssetsButtonView {
    fun showAllVideosLabel()
    fun showAllEpisodesLabel()
}

interface AllAssetsButtonPresenter {
    fun setResourceType(resourceType: ContentResourceType)
}

/** Labels the "view all" button by the container kind: all videos of a movie listing, else all episodes. */
class AllAssetsButtonPresenterImpl(private val view: AllAssetsButtonView) : AllAssetsButtonPresenter {
    override fun setResourceType(resourceType: ContentResourceType) = when (resourceType) {
        // Movies are grouped with movie listings here, so both get the all-videos label; every
        // other type gets all episodes.
        ContentResourceType.MOVIE_LISTING, ContentResourceType.MOVIE -> view.showAllVideosLabel()
        else -> view.showAllEpisodesLabel()
    }
}
