/*
 * Sends an internal player event together with its payload.
 */
package com.pelmeren.vilos.webview

import com.pelmeren.vilos.controller.InternalVilosPlayerEvents

interface EventDispatcher {

    fun dispatch(event: InternalVilosPlayerEvents, payload: Any?)
}
