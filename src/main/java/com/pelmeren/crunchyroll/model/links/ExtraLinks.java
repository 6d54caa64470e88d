/*
 * Gson-mapped links of an extra video: the parent href under the literal key "extra_video/parent",
 * slash included, and the streams href.
 */
package com.pelmeren.crunchyroll.model.links;

import com.pelmeren.crunchyroll.api.model.Href;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ExtraLinks implements Serializable {

    @SerializedName("extra_video/parent")
    private Href parentHref;
    @SerializedName("streams")
    private Href streamsHref;

    public Href getParentHref() {
        return parentHref;
    }

    public Href getStreamsHref() {
        return streamsHref;
    }
}
