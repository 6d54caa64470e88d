package com.facebook.react.bridge

import android.content.Context

/** The React context of the application, given to native modules. */
class ReactApplicationContext(context: Context) : ReactContext(context)
