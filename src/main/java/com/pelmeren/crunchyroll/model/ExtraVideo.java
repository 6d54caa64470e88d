/*
 * Playable extra video whose parent and stream locations come from its "__links__" object; the
 * parent id and type are read from the path segments of the parent href.
 */
package com.pelmeren.crunchyroll.model;

import base.app.content.resource.ContentResourceType;

import com.pelmeren.crunchyroll.model.links.ExtraLinks;
import com.google.gson.annotations.SerializedName;

public class ExtraVideo extends PlayableAsset {

    @SerializedName("__links__")
    private ExtraLinks links;

    public ExtraLinks getLinks() {
        return links;
    }

    @Override
    public String getParentId() {
        // The last "/" segment is the id, e.g. ".../seasons/ABC" gives "ABC"; String.split drops
        // trailing empty parts, so a trailing slash gives the same result.
        String[] split = getLinks().getParentHref().getHref().split("/");
        return split[split.length - 1];
    }

    @Override
    public ContentResourceType getParentType() {
        String[] split = getLinks().getParentHref().getHref().split("/");
        // The second-to-last segment names the parent kind, so the href needs at least two
        // segments. Names other than the two literals go to a search over the enum values, then to
        // UNDEFINED.
        String name = split[split.length - 2];
        if ("seasons".equals(name)) {
            return ContentResourceType.SEASON;
        }
        if ("movie_listings".equals(name)) {
            return ContentResourceType.MOVIE_LISTING;
        }

        ContentResourceType type = null;
        for (ContentResourceType value : ContentResourceType.values()) {
            if (value.equalsName(name)) {
                type = value;
                break;
            }
        }
        return type == null ? ContentResourceType.UNDEFINED : type;
    }

    @Override
    public String getStreamHref() {
        return links.getStreamsHref().toString();
    }
}
