/*
 * Holds one curated feed as Gson deserializes it from JSON, with its metadata and a list of panels
 * under the "items" key. The panel helpers cope with a missing or empty list by returning null,
 * UNDEFINED or zero instead of throwing, so callers can look at the first panel without checks of
 * their own.
 */
package com.pelmeren.crunchyroll.model;

import base.app.content.resource.ContentResourceType;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CuratedFeed implements Serializable {

    /**
     * Candidate values for feedType; nothing in this class compares against them.
     */
    public static final String TYPE_HERO = "hero";
    public static final String TYPE_SHELF = "shelf";

    /**
     * href and curatedBy have no setters here, so they only get values when Gson reads the JSON.
     */
    @SerializedName("__href__")
    private String href;
    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    @SerializedName("curated_by")
    private String curatedBy;
    @SerializedName("feed_type")
    private String feedType;
    @SerializedName("channel_id")
    private String channelId;
    @SerializedName("items")
    private List<Panel> panels;

    public CuratedFeed() {
    }

    public String getChannelId() {
        return channelId;
    }

    public String getCuratedBy() {
        return curatedBy;
    }

    public String getDescription() {
        return description;
    }

    public String getFeedType() { return feedType; }

    /**
     * Returns null when the list is null, empty, or holds null at index 0; for example, an empty
     * "items" array gives null.
     */
    public Panel getFirstPanel() {
        return getPanels() != null && !getPanels().isEmpty() && getPanels().get(0) != null ? getPanels().get(0) : null;
    }

    /**
     * Falls back to ContentResourceType.UNDEFINED whenever getFirstPanel() gives null.
     */
    public ContentResourceType getFirstPanelResourceType() {
        return getFirstPanel() != null ? getFirstPanel().getResourceType() : ContentResourceType.UNDEFINED;
    }

    public String getHref() {
        return href;
    }

    public String getId() {
        return id;
    }

    public List<Panel> getPanels() {
        return panels;
    }

    /**
     * A null list counts as zero panels.
     */
    public int getPanelsSize() {
        return getPanels() != null ? getPanels().size() : 0;
    }

    public String getTitle() {
        return title;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFeedType(String feedType) {
        this.feedType = feedType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPanels(List<Panel> panels) {
        this.panels = panels;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Prints the panel count, or "null" when the list is absent, rather than the panels
        // themselves.
        return "CuratedFeed[href=" + href + ", id=" + id + ", title=" + title + ", description=" + description + ", curatedBy=" + curatedBy + ", channelId=" + channelId + ", feedType=" + feedType + ", num panels=" + (panels == null ? "null" : panels.size()) + "]";
    }
}
