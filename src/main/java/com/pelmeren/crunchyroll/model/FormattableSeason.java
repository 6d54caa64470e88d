/*
 * A read-only view of a season, with its number given as a string.
 */
package com.pelmeren.crunchyroll.model;

/**
 * A season as the screens format it: its id, number, series and title.
 */
public interface FormattableSeason {
    String getId();

    String getSeasonNumber();

    String getSeriesId();

    String getTitle();
}
