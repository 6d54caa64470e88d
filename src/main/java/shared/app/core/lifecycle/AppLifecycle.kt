/*
 * Tracks the foreground by counting activity start and stop callbacks, which only move once this
 * is registered as the application's lifecycle callbacks.
 */
package shared.app.core.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** The app's foreground and background, as its observers see it. */
interface AppLifecycle {
    fun registerObserver(observer: AppLifecycleObserver)

    /** True while at least one activity is started. */
    fun isAppResumed(): Boolean
}

/**
 * Counts the started activities: the app resumes when the first one starts after none were.
 */
class AppLifecycleImpl : AppLifecycle, Application.ActivityLifecycleCallbacks {
    private val observers = mutableListOf<AppLifecycleObserver>()
    /**
     * Started minus stopped; moving between two activities keeps it above zero.
     */
    private var startedActivities = 0

    /**
     * Duplicates are kept, so an observer added twice is told twice.
     */
    override fun registerObserver(observer: AppLifecycleObserver) {
        observers += observer
    }

    override fun isAppResumed() = startedActivities > 0

    override fun onActivityStarted(activity: Activity) {
        // Post-increment compares the old count, so only 0 to 1 notifies: A starting makes 1 and
        // notifies, B starting makes 2 silently.
        if (startedActivities++ == 0) observers.toList().forEach { it.onAppResume() }
    }

    override fun onActivityStopped(activity: Activity) {
        startedActivities--
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
