package requests

import com.pelmeren.crunchyroll.model.PlayableAsset

/** A request to queue the download of an asset. */
class DownloadRequest(val asset: PlayableAsset)
