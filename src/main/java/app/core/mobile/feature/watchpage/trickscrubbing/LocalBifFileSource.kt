/*
 * Caches BIF files on disk as one file per asset id, reading and writing whole byte arrays.
 */
package app.core.mobile.feature.watchpage.trickscrubbing

import com.pelmeren.crunchyroll.application.CrunchyrollApplication
import java.io.File

/** The BIF files kept on the device, one per asset, in [directory] (by default in the app's cache). */
class LocalBifFileSource @JvmOverloads constructor(
    private val directory: File = File(CrunchyrollApplication.getInstance().cacheDir, "bif")
) {
    /** The BIF file kept for [assetId], or null when there is none. */
    fun read(assetId: String): ByteArray? = file(assetId).takeIf { it.isFile }?.readBytes()

    /**
     * mkdirs creates the directory on the first write. An existing file for the same id is
     * overwritten.
     */
    fun write(assetId: String, bif: ByteArray) {
        directory.mkdirs()
        file(assetId).writeBytes(bif)
    }

    /**
     * Asset "x1" maps to x1.bif inside the directory.
     */
    private fun file(assetId: String) = File(directory, "$assetId.bif")
}
