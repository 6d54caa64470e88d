package requests

/** A request to queue a download. */
class DownloadRequest
