package shared.main.core.views

import android.app.Activity
import android.view.View
import androidx.annotation.IdRes
import kotlin.properties.ReadOnlyProperty

/** The view [id] of this activity's content, looked up on each read (views may be inflated late). */
fun <V : View> Activity.bindView(@IdRes id: Int): ReadOnlyProperty<Activity, V> =
    ReadOnlyProperty { _, property -> findViewById(id) ?: error("No view for ${property.name}") }

/** As [bindView], for a view that some layouts leave out: null there. */
fun <V : View?> Activity.bindOptionalView(@IdRes id: Int): ReadOnlyProperty<Activity, V?> =
    ReadOnlyProperty { _, _ -> findViewById<View>(id) as V? }

/** The view [id] inside this view, looked up on each read (the view's layout may be inflated late). */
fun <V : View> View.bindView(@IdRes id: Int): ReadOnlyProperty<View, V> =
    ReadOnlyProperty { _, property -> findViewById(id) ?: error("No view for ${property.name}") }
