package com.pelmeren.crunchyroll.cast

/**
 * Marker type for payloads given to ChromecastMessenger.sendMessage.
 */
interface ChromecastMessage
