package com.pelmeren.device

import android.content.Context
import android.os.Build

/** What the screens need to know about the device. */
class DeviceInfo(val isAmazonDevice: Boolean, val isTablet: Boolean)

/** The device's info; Amazon devices are told by their maker, tablets by a smallest width of 600 dp or more. */
fun getDeviceInfo(context: Context) = DeviceInfo(
    isAmazonDevice = Build.MANUFACTURER.equals("Amazon", ignoreCase = true),
    isTablet = context.resources.configuration.smallestScreenWidthDp >= 600
)
