/*
 * Maps each maturity rating to its icon, its label and an optional accessibility text.
 */
package com.pelmeren.crunchyroll.ui.labels

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.elbenia.crunchyroie.R

/** An item's maturity rating: its icon, its text, and a spoken description where the text alone says too little. */
enum class MaturityRatingType(
    @DrawableRes val ratingIcon: Int,
    val ratingText: String,
    @StringRes val contentDescriptionTextRes: Int? = null
) {
    /**
     * UNDEFINED, the default in LabelUiModel, has no icon resource (0) and no description.
     */
    UNDEFINED(0, ""),
    TV_PG(R.drawable.ic_maturity_rating_pg, "TV-PG"),
    TV_14(R.drawable.ic_maturity_rating_14, "TV-14"),
    TV_MA(R.drawable.ic_maturity_rating_ma, "TV-MA", R.string.desc_maturity_rating_ma)
}
