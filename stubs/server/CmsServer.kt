// Stands in for the API server that the app's api_base_url names and that can't be had here: the
// ETP index (the CMS bucket and the Policy, Signature and Key-Pair-Id that sign CMS requests, with
// their expiry), the remote app config, the user's benefits and the CMS v2 catalogue (series, seasons, season extras,
// episodes, movie listings and their extras, movies, objects, lookup, streams), the HLS of each
// object with streams and the BIF files (trick-scrubbing frames) that streams name, both generated
// (the BIF frames are plain colours made at start). All it serves comes from content.json beside
// it, looked up by the ids in each request. A CMS request whose signing parameters differ from
// what the index gave gets 403, one outside the index's bucket 404.
// Run: main [port] [content file], by default port 8099 and stubs/server/content.json.
package server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import javax.imageio.ImageIO

private const val CONTENT_FILE = "stubs/server/content.json"

class CmsServer(port: Int, contentFile: File = File(CONTENT_FILE)) {
    private val content = JsonParser.parseString(contentFile.readText()).asJsonObject
    private val index = content.getAsJsonObject("index")
    private val objects = content.getAsJsonArray("objects").map { it.asJsonObject }
    private val keyGeneration = AtomicInteger()
    private val inFlight = AtomicInteger()
    private val executor = Executors.newCachedThreadPool()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    /** The BIF file of each asset whose streams name one, by asset id. */
    private val bifs = objects.filter { it["streams"]?.asJsonObject?.has("bifs") == true }
        .associate { it["id"].asString to bif(it["duration_ms"].asLong) }

    /** The path and query of each request, in the order they came. */
    val requests: MutableList<String> = CopyOnWriteArrayList()

    /** The most CMS requests served at one time. */
    val maxConcurrent = AtomicInteger()

    init {
        server.executor = executor
        server.createContext("/") { exchange ->
            try {
                respond(exchange)
            } finally {
                exchange.close()
            }
        }
        server.createContext("/bif/") { exchange ->
            try {
                requests += exchange.requestURI.toString()
                val bif = bifs[exchange.requestURI.path.removePrefix("/bif/").removeSuffix(".bif")]
                exchange.sendResponseHeaders(if (bif == null) 404 else 200, bif?.size?.toLong() ?: -1)
                bif?.let { exchange.responseBody.write(it) }
            } finally {
                exchange.close()
            }
        }
    }

    fun start() = server.start()

    fun stop() {
        server.stop(0)
        executor.shutdown()
    }

    /** New signing values: requests signed with the ones handed out before get 403. */
    fun rotateKeys() {
        keyGeneration.incrementAndGet()
    }

    private fun signedIndex() = index.deepCopy().apply {
        SIGNING.values.forEach { addProperty(it, "${get(it).asString}-${keyGeneration.get()}") }
    }

    private fun respond(exchange: HttpExchange) {
        val uri = exchange.requestURI
        requests += uri.toString()
        if (uri.path.startsWith("/hls/")) return hls(exchange, uri.path.removePrefix("/hls/"))
        val query = uri.rawQuery.orEmpty().split("&").filter { it.isNotEmpty() }.associate {
            it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
        }
        val bucketPath = "/cms/v2/${index["bucket"].asString}/"
        val signing = signedIndex()
        val (status, body) = when {
            uri.path == "/index/v2" -> 200 to JsonObject().apply { add("cms", signing) }
            uri.path == "/config" -> 200 to content["config"]
            uri.path == "/benefits" -> 200 to content["benefits"]
            !uri.path.startsWith("/cms/") -> 404 to null
            SIGNING.any { (parameter, key) -> query[parameter] != signing[key].asString } -> 403 to null
            !uri.path.startsWith(bucketPath) -> 404 to null
            else -> served { cms(uri.path.removePrefix(bucketPath).split("/"), query - SIGNING.keys) }
        }
        val bytes = body?.toString()?.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes?.size?.toLong() ?: -1)
        bytes?.let { exchange.responseBody.write(it) }
    }

    /**
     * `<id>.m3u8`: a master playlist with two video variants and one audio rendition, for an object
     * with streams; `<id>/<file>`: that file's media, bytes made up from its path, of the size in
     * MEDIA. A HEAD gets the Content-Length only.
     */
    private fun hls(exchange: HttpExchange, path: String) {
        val id = path.substringBefore("/").removeSuffix(".m3u8")
        val body = when {
            objects.none { it["id"].asString == id && it.has("streams") } -> null
            path == "$id.m3u8" -> listOf(
                "#EXTM3U",
                "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"aac\",NAME=\"ja\",URI=\"$id/audio.m3u8\"",
                "#EXT-X-STREAM-INF:BANDWIDTH=800000,AUDIO=\"aac\"", "$id/480p.m3u8",
                "#EXT-X-STREAM-INF:BANDWIDTH=2000000,AUDIO=\"aac\"", "$id/720p.m3u8"
            ).joinToString("\n").toByteArray()
            else -> MEDIA[path.removePrefix("$id/")]?.let { size -> ByteArray(size) { (it * 31 + path.hashCode()).toByte() } }
        }
        exchange.responseHeaders.add("Content-Type", "application/vnd.apple.mpegurl")
        when {
            body == null -> exchange.sendResponseHeaders(404, -1)
            exchange.requestMethod == "HEAD" -> {
                exchange.responseHeaders.add("Content-Length", body.size.toString())
                exchange.sendResponseHeaders(200, -1)
            }
            else -> {
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.write(body)
            }
        }
    }

    /**
     * Runs a CMS lookup after the content's latency, counting the requests served at one time;
     * 404 when the lookup finds nothing.
     */
    private fun served(lookup: () -> JsonElement?): Pair<Int, JsonElement?> {
        maxConcurrent.accumulateAndGet(inFlight.incrementAndGet(), ::maxOf)
        try {
            Thread.sleep(content["latency_ms"].asLong)
            return lookup()?.let { 200 to it } ?: (404 to null)
        } finally {
            inFlight.decrementAndGet()
        }
    }

    private fun cms(path: List<String>, query: Map<String, String>): JsonElement? {
        val type = TYPES[path[0]]
        return when {
            path == listOf("lookup") -> objects.find {
                it["external_id"]?.asString == query["external_id"] && it["channel_id"]?.asString == query["channel_id"]
            }?.let { found -> JsonObject().apply { add("item", JsonObject().apply { add("guid", found["id"]) }) } }
            path.size == 2 && path[0] == "objects" -> collection(path[1].split(",").mapNotNull { find(null, it) })
            path.size == 1 && type != null -> collection(objects.filter { item ->
                item["type"].asString == type && query.all { (key, value) -> item[key]?.asString == value }
            })
            path.size == 2 && type != null -> find(type, path[1])
            path.size == 3 && path[2] == "extra_videos" && find(type, path[1]) != null ->
                collection(objects.filter { it["type"].asString == "extra_video" && it["parent_id"].asString == path[1] })
            path.size == 3 && path[0] == "videos" && path[2] == "streams" -> find(null, path[1])?.get("streams")
            else -> null
        }
    }

    private fun find(type: String?, id: String) =
        objects.find { it["id"].asString == id && (type == null || it["type"].asString == type) }

    private fun collection(items: List<JsonObject>) = JsonObject().apply {
        add("items", JsonArray().apply { items.forEach { add(it) } })
        addProperty("total", items.size)
    }

    /**
     * A BIF file of [durationMs] with a frame every 10 s, each a small JPEG of one colour whose hue
     * follows the frame's place: the magic, version 0, the frame count and 1000 ms per timestamp
     * unit, then from byte 64 the index (timestamp and offset of each frame, and an end entry), then
     * the frames.
     */
    private fun bif(durationMs: Long): ByteArray {
        val frames = (0 until ((durationMs + 9_999) / 10_000).toInt()).map { i ->
            val image = BufferedImage(32, 18, BufferedImage.TYPE_INT_RGB)
            val rgb = Color.HSBtoRGB(i / 16f, 0.8f, 0.9f)
            for (x in 0 until 32) for (y in 0 until 18) image.setRGB(x, y, rgb)
            ByteArrayOutputStream().also { ImageIO.write(image, "jpg", it) }.toByteArray()
        }
        val head = ByteBuffer.allocate(64 + 8 * (frames.size + 1)).order(ByteOrder.LITTLE_ENDIAN)
        head.put(BIF_MAGIC).putInt(0).putInt(frames.size).putInt(1000).position(64)
        var offset = head.capacity()
        frames.forEachIndexed { i, frame -> head.putInt(i * 10).putInt(offset).also { offset += frame.size } }
        head.putInt(-1).putInt(offset)
        return frames.fold(head.array(), ByteArray::plus)
    }

    private companion object {
        val BIF_MAGIC = byteArrayOf(0x89.toByte(), 0x42, 0x49, 0x46, 0x0d, 0x0a, 0x1a, 0x0a)

        /** Query parameter to index key. */
        val SIGNING = mapOf("Policy" to "policy", "Signature" to "signature", "Key-Pair-Id" to "key_pair_id")

        /** An HLS media file's name to its size in bytes. */
        val MEDIA = mapOf("480p.m3u8" to 40_000, "720p.m3u8" to 100_000, "audio.m3u8" to 10_000)

        /** Path segment to object type. */
        val TYPES = mapOf(
            "series" to "series",
            "seasons" to "season",
            "episodes" to "episode",
            "movie_listings" to "movie_listing",
            "movies" to "movie"
        )
    }
}

fun main(args: Array<String>) {
    val port = args.getOrNull(0)?.toInt() ?: 8099
    CmsServer(port, File(args.getOrNull(1) ?: CONTENT_FILE)).start()
    println("CMS stand-in serving on http://127.0.0.1:$port/")
}
