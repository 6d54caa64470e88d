/*
 * Pairs string resource ids for an empty view's title and subtitle.
 */
package com.pelmeren.crunchyroll.ui

import androidx.annotation.StringRes

data class EmptyViewUiModel(@StringRes val titleStringRes: Int,
                            @StringRes val subTitleStringRes: Int)
