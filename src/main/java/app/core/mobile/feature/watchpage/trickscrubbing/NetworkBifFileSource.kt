/*
 * Fetches BIF files over HTTP. It asks the CMS service for the asset's streams, takes the first
 * BIF URL and downloads it with a blocking call.
 */
package app.core.mobile.feature.watchpage.trickscrubbing

import com.pelmeren.crunchyroll.api.cms.CmsService
import com.pelmeren.crunchyroll.application.CrunchyrollApplication
import com.pelmeren.crunchyroll.model.PlayableAsset
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

/** Downloads an asset's BIF file with [client], from the first of the "bifs" that its streams (from the CMS) name. */
class NetworkBifFileSource internal constructor(
    private val client: OkHttpClient,
    private val cmsService: CmsService
) {
    /**
     * Takes the CMS service from the application instance.
     */
    constructor(client: OkHttpClient) : this(client, CrunchyrollApplication.getInstance().cmsApi.cmsService)

    /** The BIF file of [asset], or null when its streams name none. */
    suspend fun download(asset: PlayableAsset): ByteArray? {
        // Returns null when the streams have no "bifs" array or the array is empty.
        val url = cmsService.getStreams(asset.streamHref).getAsJsonArray("bifs")?.firstOrNull()?.asString ?: return null
        // execute blocks the calling thread; TrickScrubbingInteractorImpl calls it on a background
        // context. use closes the response on every path, and a non-success status throws
        // IOException instead of returning null.
        return client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("BIF request failed: ${response.code()}")
            response.body()!!.bytes()
        }
    }
}
