/*
 * One stream URL together with the locale of its hardcoded subtitles, compared by value so that
 * HlsStreams can compare its maps entry by entry.
 */
package com.pelmeren.crunchyroll.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Stream implements Serializable {

    @SerializedName("hardsub_locale")
    private String hardsubLocale;

    @SerializedName("url")
    private String url;

    public Stream() {
    }

    /**
     * Two streams are equal when both hardsubLocale and url match, with two nulls counting as a
     * match.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Stream stream = (Stream) obj;
        if (hardsubLocale != null ? !hardsubLocale.equals(stream.hardsubLocale) : stream.hardsubLocale != null) {
            return false;
        }
        return url != null ? url.equals(stream.url) : stream.url == null;
    }

    public String getHardsubLocale() {
        return hardsubLocale;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int hashCode() {
        // Computes 31 * hash(hardsubLocale) + hash(url), using 0 for null, consistent with equals.
        int result = (hardsubLocale != null ? hardsubLocale.hashCode() : 0) * 31;
        return result + (url != null ? url.hashCode() : 0);
    }

    /**
     * hardsubLocale stays null, so this stream equals only streams that also have no locale.
     */
    public Stream(String url) {
        this.url = url;
    }

    public Stream(String hardsubLocale, String url) {
        this.hardsubLocale = hardsubLocale;
        this.url = url;
    }
}
