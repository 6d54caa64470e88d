/*
 * A property delegate that looks up its view model on every read and calls owner() each time. The
 * store hands back the same instance after the first lookup, so only the first read runs the
 * factory.
 */
package com.pelmeren.crunchyroll.mvp.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * The [viewModelClass] view model kept by [owner]'s store, made by [factory] the first time, or by
 * the owner's default factory when [factory] is null.
 */
class ViewModelDelegate<VM : ViewModel>(
    private val viewModelClass: Class<VM>,
    private val owner: () -> ViewModelStoreOwner,
    private val factory: (() -> VM)?
) : ReadOnlyProperty<Any?, VM> {

    override fun getValue(thisRef: Any?, property: KProperty<*>): VM {
        val provider = factory?.let { create ->
            ViewModelProvider(owner(), object : ViewModelProvider.Factory {
                // Class.cast checks that the factory built an instance of the requested class; if
                // create() returns another type, this throws ClassCastException.
                override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.cast(create())!!
            })
        } ?: ViewModelProvider(owner())
        return provider.get(viewModelClass)
    }
}
