package loading

import android.view.View
import android.widget.TextView
import app.core.analytics.timer.ScreenLoadingTimer
import com.elbenia.crunchyroie.R
import lib.app.base.mvp.Presenter
import scheduling.Scheduler
import timber.log.Timber

/** Makes the timers that measure how long content takes to load. */
object LoadingTimerFactory {
    fun create() = ScreenLoadingTimer()
}

/** Loads the unavailable content of [mediaId] on [scheduler]: what it has to show is the media it names. */
class ContentLoader(
    private val mediaId: String,
    private val scheduler: Scheduler,
    private val loadingTimerFactory: LoadingTimerFactory
) {
    private var pending: Runnable? = null

    fun load(onLoaded: (mediaId: String) -> Unit) {
        val timer = loadingTimerFactory.create()
        pending = Runnable {
            onLoaded(mediaId)
            Timber.d("Unavailable content of %s loaded in %d ms", mediaId, timer.elapsedMillis())
        }.also(scheduler::post)
    }

    fun cancel() {
        pending?.let(scheduler::cancel)
    }
}

/** Loads the content when [view]'s screen is created and shows it there; a load still pending is dropped on destroy. */
class LoadingLifecycleCallback(private val view: View, private val loader: ContentLoader) : Presenter {
    override fun onCreate() = loader.load { mediaId ->
        view.findViewById<TextView>(R.id.content_unavailable_message).text =
            view.context.getString(R.string.content_unavailable_message, mediaId)
    }

    override fun onDestroy() = loader.cancel()
}
