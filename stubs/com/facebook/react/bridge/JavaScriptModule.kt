package com.facebook.react.bridge

/** A JS module that native code calls into. */
interface JavaScriptModule
