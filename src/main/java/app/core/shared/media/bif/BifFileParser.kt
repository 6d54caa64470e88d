/*
 * Parses a whole BIF file held in memory into frames with absolute times. It checks the size and
 * magic, reads the count, the time unit and the index, then copies out each frame's bytes; the
 * array must hold every frame.
 */
package app.core.shared.media.bif

import lib.common.widgets.trickscrubbing.bif.BifFile
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Reads BIF files: the 8-byte magic, then little-endian the version, the frame count and the
 * milliseconds per timestamp unit (0 meaning 1000); from byte 64 an index of timestamp and offset
 * per frame, closed by an end entry whose offset is the end of the last frame; then the frames.
 */
class BifFileParser {
    fun parse(bytes: ByteArray): BifFile {
        require(bytes.size >= HEADER_SIZE && bytes.copyOf(MAGIC.size).contentEquals(MAGIC)) { "Not a BIF file" }
        val buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
        val count = buffer.getInt(12)
        val unitMs = buffer.getInt(16).takeIf { it != 0 } ?: 1000
        // Reads count+1 offsets, the last one from the end entry, so frame i spans offsets[i] up
        // to offsets[i+1]; with a count of 2 they are read at bytes 68, 76 and 84.
        val offsets = (0..count).map { buffer.getInt(HEADER_SIZE + 8 * it + 4) }
        return BifFile((0 until count).map {
            BifFile.Frame(
                (buffer.getInt(HEADER_SIZE + 8 * it).toLong() and 0xffffffffL) * unitMs,
                bytes.copyOfRange(offsets[it], offsets[it + 1])
            )
        })
    }

    private companion object {
        val MAGIC = byteArrayOf(0x89.toByte(), 0x42, 0x49, 0x46, 0x0d, 0x0a, 0x1a, 0x0a)
        const val HEADER_SIZE = 64
    }
}
