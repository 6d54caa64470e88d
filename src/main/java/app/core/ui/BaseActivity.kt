package app.core.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.pelmeren.crunchyroll.mvp.lifecycle.LifecycleBinder
import lib.app.base.mvp.Presenter

/** The app's activities: the content view from [viewResourceId], presenters bound to the lifecycle. */
abstract class BaseActivity : AppCompatActivity() {
    /** The layout set as content on create; null for screens that set their own. */
    open val viewResourceId: Int? = null

    /** The presenters that follow this activity's lifecycle; built once, on create. */
    open fun setupPresenters(): Set<Presenter> = emptySet()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewResourceId?.let(::setContentView)
        setupPresenters().forEach { LifecycleBinder.bind(it, this) }
    }
}
