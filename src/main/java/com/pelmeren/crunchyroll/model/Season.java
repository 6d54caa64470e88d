/*
 * Season record filled by Gson from JSON, exposing its id, title, series id and season number
 * through FormattableSeason.
 */
package com.pelmeren.crunchyroll.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Season implements Serializable, FormattableSeason {

    @SerializedName("title")
    private String title;
    @SerializedName("id")
    private String id;
    @SerializedName("series_id")
    private String seriesId;
    /**
     * Held as a String; no numeric parsing is done here.
     */
    @SerializedName("season_number")
    private String seasonNumber;
    @SerializedName("channel_id")
    private String channelId;

    public Season() {
    }

    public String getChannelId() {
        return channelId;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getSeasonNumber() {
        return seasonNumber;
    }

    @Override
    public String getSeriesId() {
        return seriesId;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Only id is set; every other field stays null.
     */
    public Season(String id) {
        this.id = id;
    }
}
