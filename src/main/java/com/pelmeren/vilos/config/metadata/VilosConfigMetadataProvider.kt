/*
 * Builds app and device metadata from the package manager, display metrics, build constants, the
 * default locale and AdvertisingInfoProvider. Package info and display metrics are fetched lazily
 * once per provider and reused by later calls, while the density bucket is recomputed from them on
 * each read. The two public methods read separate sources and can be called in any order.
 */
package com.pelmeren.vilos.config.metadata

import android.content.Context
import android.content.pm.PackageInfo
import android.os.Build
import android.util.DisplayMetrics
import java.util.Locale

/**
 * Return details about an app and a device
 * @param context Android context
 */
internal class VilosConfigMetadataProvider(private val context: Context) {
    private val packageInfo: PackageInfo by lazy {
        context.packageManager.getPackageInfo(context.packageName, 0)
    }

    private val displayMetrics: DisplayMetrics by lazy {
        context.resources.displayMetrics
    }

    private val screenDensity: ScreenDensity
        get() {
            // Checks run from the highest threshold down, so the first match wins: density 2.625
            // gives XXHDPI, 1.3 gives MDPI and 0.75 gives LDPI.
            return when {
                displayMetrics.density > 3F -> ScreenDensity.XXXHDPI
                displayMetrics.density > 2F -> ScreenDensity.XXHDPI
                displayMetrics.density > 1.5F -> ScreenDensity.XHDPI
                // Only exactly 1.5 maps to HDPI; values between 1 and 1.5 fall through to MDPI.
                displayMetrics.density == 1.5F -> ScreenDensity.HDPI
                displayMetrics.density >= 1F -> ScreenDensity.MDPI
                else -> ScreenDensity.LDPI
            }
        }

    /** Returns only [AppMetadata] */
    fun appMetadata(): AppMetadata {
        return packageInfo.run {
            AppMetadata(
                id = packageName,
                name = applicationInfo.loadLabel(context.packageManager)?.toString(),
                version = versionName,
                build = versionCode.toString()
            )
        }
    }

    /** Returns only [DeviceMetadata] */
    fun deviceMetadata(): DeviceMetadata {
        // The advertising id fills both id fields, while network, location, traits and similar
        // fields keep their defaults.
        return DeviceMetadata(
            id = AdvertisingInfoProvider.advertisingId,
            advertisingId = AdvertisingInfoProvider.advertisingId,
            adTrackingEnabled = AdvertisingInfoProvider.adTrackingEnabled,
            manufacturer = Build.MANUFACTURER,
            model = Build.MODEL,
            name = Build.DEVICE,
            osVersion = Build.VERSION.RELEASE,
            locale = Locale.getDefault().run {
                "$language-$country"
            },
            screenDensity = screenDensity,
            screenWidth = displayMetrics.widthPixels,
            screenHeight = displayMetrics.heightPixels
        )
    }
}
