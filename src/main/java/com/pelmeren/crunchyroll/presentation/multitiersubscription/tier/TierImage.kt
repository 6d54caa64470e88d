/*
 * Finds a product's tier from the dotted segment that its sku contains.
 */
package com.pelmeren.crunchyroll.presentation.multitiersubscription.tier

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.elbenia.crunchyroie.R

/** The subscription tiers, with their art and names; a product's tier is named in its sku ("cr_plus.fan.monthly"). */
enum class TierImage(private val skuPart: String, @DrawableRes val imageResId: Int, @StringRes val titleRes: Int) {
    FAN(".fan.", R.drawable.placeholder_tier_fan, R.string.cr_plus_tier_fan),
    MEGA_FAN(".mega_fan.", R.drawable.placeholder_tier_mega_fan, R.string.cr_plus_tier_mega_fan);

    companion object {
        /**
         * Tiers are checked in declaration order. "cr_plus.mega_fan.monthly" contains ".mega_fan."
         * but not ".fan.", because of the underscore before "fan", so it maps to MEGA_FAN. A sku
         * containing neither segment throws.
         */
        fun fromSku(sku: String) = values().first { it.skuPart in sku }

        /**
         * Same result as fromSku.
         */
        fun transitionFrom(sku: String) = fromSku(sku)
    }
}
