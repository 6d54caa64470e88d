// Stands in for Kaltura's DTG library (com.kaltura.dtg), which no registry serves: the download
// manager. Items are kept in memory. Each downloads on a background thread into the app's files dir:
// the content URL, an HLS master playlist read only for its variant (video) and audio lines, then the
// selected tracks' URLs, as plain files.
// An item's estimated size is the sum of the Content-Lengths that HEAD requests give for those files.
package com.kaltura.dtg

import android.content.Context
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Unlike DTG, which hands out one shared manager through getInstance, this stub is built directly,
 * so each instance keeps its own items.
 */
class ContentManager(context: Context) {

    private val dir = File(context.filesDir, "dtg")
    private val items = ConcurrentHashMap<String, DownloadItem>()
    private val listeners = CopyOnWriteArrayList<DownloadStateListener>()

    @Volatile
    private var executor: ExecutorService? = null

    val isStarted get() = executor != null

    /**
     * Unlike DTG's start, which takes a listener that is told once the manager is ready, this
     * stub's start takes none, and the manager is usable as soon as it returns.
     */
    fun start() {
        if (executor == null) executor = Executors.newCachedThreadPool()
    }

    fun addDownloadStateListener(listener: DownloadStateListener) {
        listeners += listener
    }

    /** Null when the id is taken. */
    fun createItem(itemId: String, contentURL: String): DownloadItem? =
        DownloadItem(this, itemId, contentURL).takeIf { items.putIfAbsent(itemId, it) == null }

    fun findItem(itemId: String) = items[itemId]

    fun getDownloads(states: List<DownloadState>) = items.values.filter { it.state in states }

    /** The downloaded playlist of a completed item. */
    fun getLocalFile(itemId: String) =
        items[itemId]?.takeIf { it.state == DownloadState.COMPLETED }?.let { fileFor(it, it.contentURL) }

    fun removeItem(itemId: String) {
        check(isStarted) { "ContentManager is not started" }
        items.remove(itemId)
        File(dir, itemId).deleteRecursively()
    }

    internal fun loadMetadata(item: DownloadItem) = background {
        try {
            val playlist = open(item.contentURL).bufferedReader().use { it.readLines() }
            val selector = TrackSelectorImp(this, item, tracksOf(item.contentURL, playlist))
            notify { onTracksAvailable(item, selector) }
            selector.commit()
            item.estimatedSizeBytes = (listOf(item.contentURL) + item.selectedTracks.map { it.url }).sumOf(::sizeOf)
            item.state = DownloadState.INFO_LOADED
            notify { onDownloadMetadata(item, null) }
        } catch (e: Exception) {
            notify { onDownloadMetadata(item, e) }
        }
    }

    internal fun startDownload(item: DownloadItem) {
        if (item.state == DownloadState.IN_PROGRESS || item.state == DownloadState.COMPLETED) return
        item.state = DownloadState.IN_PROGRESS
        notify { onDownloadStart(item) }
        background {
            try {
                item.downloadedSizeBytes = 0
                if ((listOf(item.contentURL) + item.selectedTracks.map { it.url }).all { download(item, it) }) {
                    item.state = DownloadState.COMPLETED
                    notify { onDownloadComplete(item) }
                } else if (item.state == DownloadState.PAUSED) {
                    notify { onDownloadPause(item) }
                }
            } catch (e: IOException) {
                item.state = DownloadState.FAILED
                notify { onDownloadFailure(item, e) }
            }
        }
    }

    /** False when the item was paused or removed first. A file done before a pause is kept. */
    private fun download(item: DownloadItem, url: String): Boolean {
        val file = fileFor(item, url)
        if (file.exists()) {
            item.downloadedSizeBytes += file.length()
            return true
        }
        val part = File(file.path + ".part").apply { parentFile!!.mkdirs() }
        open(url).use { input ->
            part.outputStream().use { output ->
                val buffer = ByteArray(8192)
                var read = input.read(buffer)
                while (read >= 0) {
                    if (item.state != DownloadState.IN_PROGRESS || items[item.itemId] !== item) return false
                    output.write(buffer, 0, read)
                    item.downloadedSizeBytes += read
                    notify { onProgressChange(item, item.downloadedSizeBytes) }
                    read = input.read(buffer)
                }
            }
        }
        return part.renameTo(file)
    }

    private fun open(url: String): InputStream {
        val connection = URL(url).openConnection() as HttpURLConnection
        val code = connection.responseCode
        if (code != HttpURLConnection.HTTP_OK) {
            connection.disconnect()
            throw IOException("Response code for $url is $code")
        }
        return connection.inputStream
    }

    /** The Content-Length of a HEAD request; 0 when the server answers no length or not 200. */
    private fun sizeOf(url: String): Long {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.requestMethod = "HEAD"
        try {
            return if (connection.responseCode == HttpURLConnection.HTTP_OK) connection.contentLengthLong.coerceAtLeast(0) else 0
        } finally {
            connection.disconnect()
        }
    }

    /** The server's path under the item's folder, so the playlist's relative links still hold. */
    private fun fileFor(item: DownloadItem, url: String) = File(File(dir, item.itemId), URL(url).path)

    private fun tracksOf(url: String, playlist: List<String>) = playlist.mapIndexedNotNull { index, line ->
        when {
            line.startsWith("#EXT-X-STREAM-INF:") -> DownloadItem.Track(
                DownloadItem.TrackType.VIDEO,
                attribute(line, "BANDWIDTH")?.toLong() ?: 0,
                URL(URL(url), playlist[index + 1]).toString()
            )
            line.startsWith("#EXT-X-MEDIA:") && attribute(line, "TYPE") == "AUDIO" -> attribute(line, "URI")?.let {
                DownloadItem.Track(DownloadItem.TrackType.AUDIO, 0, URL(URL(url), it).toString())
            }
            else -> null
        }
    }

    private fun attribute(line: String, name: String) =
        Regex("[:,]$name=\"?([^\",]*)").find(line)?.groupValues?.get(1)

    private fun background(work: () -> Unit) =
        checkNotNull(executor) { "ContentManager is not started" }.execute(work)

    private fun notify(event: DownloadStateListener.() -> Unit) = listeners.forEach(event)
}
