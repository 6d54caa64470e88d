package com.pelmeren.crunchyroll.api.etp.content.model

/** Whether an item is on the user's watchlist. */
enum class WatchlistStatus { IN_WATCHLIST, NOT_IN_WATCHLIST }
