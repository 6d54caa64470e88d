/*
 * Lists the stream formats known here; HLS is its only value.
 */
package com.pelmeren.crunchyroll.downloading.kaltura

enum class StreamFormat { HLS }
