package com.facebook.react.bridge

/** A failed soft assertion of the React bridge. */
class AssertionException(message: String) : RuntimeException(message)
