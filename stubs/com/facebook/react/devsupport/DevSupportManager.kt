package com.facebook.react.devsupport

/** The React developer support (dev menu, reloads), on or off. */
class DevSupportManager {
    var devSupportEnabled = false
}
