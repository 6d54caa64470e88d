/*
 * Describes one subtitle track: either a remote file given by url and format, or a downloaded one
 * given by id, local path, parent id, format and locale. Unlike the other models it does not
 * implement Serializable.
 */
package com.pelmeren.crunchyroll.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class Subtitle {

    @SerializedName("format")
    private String format;
    @SerializedName("id")
    private String id;
    /**
     * The JSON key is the camelCase "localFilePath", unlike the snake_case keys of the other
     * fields.
     */
    @SerializedName("localFilePath")
    private String localFilePath;
    @SerializedName("parent_id")
    private String parentId;
    @SerializedName("locale")
    private String locale;

    @SerializedName("url")
    private String url;

    public Subtitle() {
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Subtitle subtitle = (Subtitle) obj;
        // Compares all six fields, and Objects.equals counts two nulls as equal, so a remote and a
        // local subtitle differ once either side has a url or path the other lacks.
        return Objects.equals(id, subtitle.id) &&
                Objects.equals(localFilePath, subtitle.localFilePath) &&
                Objects.equals(parentId, subtitle.parentId) &&
                Objects.equals(locale, subtitle.locale) &&
                Objects.equals(url, subtitle.url) &&
                Objects.equals(format, subtitle.format);
    }

    public String getFormat() {
        return format;
    }

    public String getId() {
        return id;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public String getLocale() {
        return locale;
    }

    public String getParentId() {
        return parentId;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares.
        return Objects.hash(id, localFilePath, parentId, locale, url, format);
    }

    /**
     * Leaves id, path, parent id and locale null.
     */
    public Subtitle(String url, String format) {
        this.url = url;
        this.format = format;
    }

    /**
     * url stays null.
     */
    public Subtitle(String id, String localFilePath, String parentId, String format, String locale) {
        this.id = id;
        this.localFilePath = localFilePath;
        this.parentId = parentId;
        this.format = format;
        this.locale = locale;
    }
}
