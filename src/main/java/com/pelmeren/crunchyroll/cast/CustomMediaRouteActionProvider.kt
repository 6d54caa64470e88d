package com.pelmeren.crunchyroll.cast

import android.content.Context
import androidx.mediarouter.app.MediaRouteActionProvider

/** The app's base cast action provider; subclasses supply their own route button. */
open class CustomMediaRouteActionProvider(context: Context) : MediaRouteActionProvider(context)
