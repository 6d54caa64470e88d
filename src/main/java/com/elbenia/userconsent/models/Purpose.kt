/*
 * Domain record pairing a purpose label with its mutable consent status.
 */
package com.elbenia.userconsent.models

data class Purpose(
    val label: String,
    var status: PurposeStatus
)
