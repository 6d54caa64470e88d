/*
 * Holds the string resource ids and optional screen for an empty-state call to action. The
 * alternative ids default to 0.
 */
package com.pelmeren.crunchyroll.ui.empty

import app.core.analytics.screen.Screen

data class EmptyCtaViewUiModel(
    val primaryButtonRes: Int,
    val primaryButtonAmazonRes: Int,
    val alternativeTextStringRes: Int = 0,
    val alternativeLinkTextStringRes: Int = 0,
    val screen: Screen? = null
)
