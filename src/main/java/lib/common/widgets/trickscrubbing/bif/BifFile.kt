/*
 * Finds a video's preview frame by position: with frames at 0, 5000 and 10000 ms, 7000 gives the
 * 5000 frame, -1 gives the first, and no frames gives null.
 */
package lib.common.widgets.trickscrubbing.bif

/** The preview frames of a video for trick scrubbing, in time order, each a JPEG image from its timestamp on. */
class BifFile(val frames: List<Frame>) {
    class Frame(val timestampMs: Long, val image: ByteArray)

    /** The frame shown at [positionMs]: the last one that starts at or before it (the first before any). */
    fun frameAt(positionMs: Long): Frame? = frames.lastOrNull { it.timestampMs <= positionMs } ?: frames.firstOrNull()
}
