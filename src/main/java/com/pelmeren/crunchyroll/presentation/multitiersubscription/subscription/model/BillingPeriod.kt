/*
 * Maps ISO 8601 billing-period strings to the counts, units and period labels that the
 * subscription screens show.
 */
package com.pelmeren.crunchyroll.presentation.multitiersubscription.subscription.model

import androidx.annotation.StringRes
import com.elbenia.crunchyroie.R

/** How often a subscription is paid for, with its label ("per month"). */
enum class BillingPeriod(@StringRes val periodRes: Int) {
    MONTH(R.string.cr_plus_tier_price_month),
    YEAR(R.string.cr_plus_tier_price_year);

    val period get() = periodRes

    fun periodResId() = periodRes

    /**
     * of looks only at the last character. "P1Y" gives YEAR, and every other unit, such as "P7D"
     * or "P1M", gives MONTH.
     */
    companion object {
        /** The period of an ISO 8601 billing period such as "P1M" or "P1Y". */
        fun of(isoPeriod: String) = if (isoPeriod.endsWith("Y")) YEAR else MONTH
    }
}

/** The count and unit (D, W, M or Y) of a one-unit ISO 8601 period such as "P7D". */
fun parsePeriod(isoPeriod: String): Pair<Int, Char> = isoPeriod.drop(1).dropLast(1).toInt() to isoPeriod.last()
