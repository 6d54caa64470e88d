package com.pelmeren.vilos.webview

/**
 * Turns a serialized action into the javascript: URL that posts it to the page as a message
 * event. The WebView percent-decodes javascript: URLs, so a literal "%" is escaped first.
 */
internal fun String.resolveUrl(): String = "javascript:window.postMessage(${replace("%", "%25")}, \"*\")"
