/*
 * Shows the message for unavailable content: on create a ContentLoader fetches the episode title
 * on a background thread and posts it to the main thread, where the callback writes it into the
 * message text; cancelling on destroy drops only the delivery.
 */
package loading

import android.view.View
import android.widget.TextView
import app.core.analytics.timer.ScreenLoadingTimer
import com.elbenia.crunchyroie.R
import lib.app.base.mvp.Presenter
import scheduling.Scheduler
import com.pelmeren.crunchyroll.application.CrunchyrollApplication
import kotlinx.coroutines.runBlocking
import timber.log.Timber
import kotlin.concurrent.thread

/** Makes the timers that measure how long content takes to load. */
object LoadingTimerFactory {
    fun create() = ScreenLoadingTimer()
}

/**
 * Loads the unavailable content of [mediaId]: its title from the CMS off the main thread (the id
 * itself when the CMS has none), handed over on [scheduler].
 */
class ContentLoader(
    private val mediaId: String,
    private val scheduler: Scheduler,
    private val loadingTimerFactory: LoadingTimerFactory
) {
    /**
     * Volatile so a cancel from any thread is seen by the posted check; it is never reset.
     */
    @Volatile
    private var cancelled = false

    fun load(onLoaded: (title: String) -> Unit) {
        // Started before the thread, so the logged time covers the fetch and the wait in the main
        // queue.
        val timer = loadingTimerFactory.create()
        thread {
            val title = runCatching {
                runBlocking { CrunchyrollApplication.getInstance().cmsApi.cmsService.getEpisode(mediaId).title }
            }.getOrDefault(mediaId)
            scheduler.post(Runnable {
                if (cancelled) return@Runnable
                onLoaded(title)
                Timber.d("Unavailable content of %s loaded in %d ms", mediaId, timer.elapsedMillis())
            })
        }
    }

    fun cancel() {
        cancelled = true
    }
}

/** Loads the content when [view]'s screen is created and shows it there; a load still pending is dropped on destroy. */
class LoadingLifecycleCallback(private val view: View, private val loader: ContentLoader) : Presenter {
    override fun onCreate() = loader.load { title ->
        view.findViewById<TextView>(R.id.content_unavailable_message).text =
            view.context.getString(R.string.content_unavailable_message, title)
    }

    override fun onDestroy() = loader.cancel()
}
