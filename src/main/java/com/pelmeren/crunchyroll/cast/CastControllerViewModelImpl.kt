package com.pelmeren.crunchyroll.cast

import androidx.lifecycle.viewModelScope
import app.common.core.mvp.viewmodel.BaseViewModel
import com.pelmeren.crunchyroll.cast.skipnext.CastNextInteractor
import com.pelmeren.crunchyroll.model.Episode
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadOptions
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class CastControllerViewModelImpl(val castNextInteractor: CastNextInteractor) : BaseViewModel(castNextInteractor),
    CastControllerViewModel {
    /**
     * Read once, when the view model is built.
     */
    override val mediaLoadOptions: MediaLoadOptions = castNextInteractor.mediaLoadOptions

    /**
     * Written only by a preload that succeeds; a failure leaves the previous value in place.
     */
    override var nextMediaInfo: MediaInfo? = null
        private set

    private var nextMediaInfoJob: Job? = null

    override fun preloadNextMediaInfo(currentEpisode: Episode, onSuccess: () -> Unit, onFailure: () -> Unit) {
        // Cancel a preload that is still running before starting a new one
        nextMediaInfoJob?.cancel()
        nextMediaInfoJob = viewModelScope.launch {
            // runCatching also catches CancellationException, so a preload cancelled by a newer
            // one still calls onFailure.
            runCatching {
                nextMediaInfo = castNextInteractor.preloadNextMediaInfo(currentEpisode)
            }
                .onSuccess { onSuccess() }
                .onFailure { onFailure() }
        }
    }
}
