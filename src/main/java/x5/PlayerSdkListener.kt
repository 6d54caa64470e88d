package x5

/** A listener of the player SDK. */
interface PlayerSdkListener
