package com.elbenia.player

/** A listener of the player SDK. */
interface PlayerSdkListener
