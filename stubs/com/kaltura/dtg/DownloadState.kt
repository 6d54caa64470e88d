// Stands in for Kaltura's DTG library (com.kaltura.dtg), which no registry serves: the states of a
// download item.
package com.kaltura.dtg

enum class DownloadState { NEW, INFO_LOADED, IN_PROGRESS, PAUSED, COMPLETED, FAILED }
