/*
 * Holds a downloaded-of-total pair; the map constructor reads both as doubles, the JS number type,
 * and truncates, so 2.9 becomes 2.
 */
package velocity

import com.facebook.react.bridge.ReadableMap

/** How many of the player's assets are downloaded, of how many, as JS reports it. */
class VelocityConfig(val downloaded: Int, val total: Int) {
    constructor(payload: ReadableMap) : this(payload.getDouble("downloaded").toInt(), payload.getDouble("total").toInt())
}
