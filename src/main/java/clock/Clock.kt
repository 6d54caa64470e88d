/*
 * Supplies the current time in milliseconds; as a fun interface, it accepts a lambda.
 */
package clock

/** The time in milliseconds. */
fun interface Clock {
    fun now(): Long
}
