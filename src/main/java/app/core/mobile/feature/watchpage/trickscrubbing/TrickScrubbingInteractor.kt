/*
 * Provides an asset's parsed BIF file. It tries the copy on the device first, then the network,
 * and parses whichever bytes it finds.
 */
package app.core.mobile.feature.watchpage.trickscrubbing

import app.core.shared.media.bif.BifFileParser
import com.pelmeren.crunchyroll.model.PlayableAsset
import com.pelmeren.vilos.coroutines.CoroutineContextProvider
import kotlinx.coroutines.withContext
import lib.common.widgets.trickscrubbing.bif.BifFile

interface TrickScrubbingInteractor {
    /** The BIF file of [asset], or null when it has none. */
    suspend fun getBifFile(asset: PlayableAsset): BifFile?
}

/**
 * Gets an asset's BIF file off the main thread: the one kept on the device, else the one
 * downloaded, which is then kept.
 */
class TrickScrubbingInteractorImpl(
    private val parser: BifFileParser,
    private val localSource: LocalBifFileSource,
    private val networkSource: NetworkBifFileSource,
    private val contextProvider: CoroutineContextProvider
) : TrickScrubbingInteractor {
    /**
     * Everything here, including the local read and write, runs on the provider's background
     * context.
     */
    override suspend fun getBifFile(asset: PlayableAsset): BifFile? = withContext(contextProvider.background) {
        // Only a downloaded file is written back; a local hit or a null download writes nothing. A
        // failing download or write reaches the caller.
        val bytes = localSource.read(asset.id) ?: networkSource.download(asset)?.also { localSource.write(asset.id, it) }
        bytes?.let(parser::parse)
    }
}
