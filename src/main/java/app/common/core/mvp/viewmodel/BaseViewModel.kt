/*
 * When the view model is cleared, each interactor passed in gets cancelRunningApiCalls, in the
 * order given.
 */
package app.common.core.mvp.viewmodel

import androidx.lifecycle.ViewModel
import interactors.Interactor

/** A view model whose interactors' running calls are cancelled when it is cleared. */
abstract class BaseViewModel(private vararg val interactors: Interactor) : ViewModel() {
    override fun onCleared() {
        super.onCleared()
        interactors.forEach(Interactor::cancelRunningApiCalls)
    }
}
