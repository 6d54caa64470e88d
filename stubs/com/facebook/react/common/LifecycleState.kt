package com.facebook.react.common

/** Where the React host is in its activity's lifecycle. */
enum class LifecycleState { BEFORE_CREATE, BEFORE_RESUME, RESUMED }
