package downloads

/** Where the app reads its downloads from. */
interface DownloadsSource

/** The type of the listeners a downloads manager tells of its events. */
interface DownloadEvent

/** What a downloads manager reports about one download. */
class DownloadInfo
