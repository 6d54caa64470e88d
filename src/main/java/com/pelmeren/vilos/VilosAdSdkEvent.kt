/*
 * Ad SDK events passed to emitAdSdkEvent.
 */
package com.pelmeren.vilos

enum class VilosAdSdkEvent {
    START,
    FINISHED,
    ERROR
}
