package com.pelmeren.crunchyroll.ui.labels

/** What a card's tag row shows for one item. */
data class LabelUiModel(
    val labelContentType: LabelContentType,
    val isMature: Boolean = false,
    val isMatureBlocked: Boolean = false,
    val isDubbed: Boolean = false,
    val maturityRating: MaturityRatingType = MaturityRatingType.UNDEFINED
)

/** The kind of item a tag row is for; NONE gets no type label. */
enum class LabelContentType { EPISODE, SERIES, MOVIE, NONE }
