/*
 * Holds two maps of Stream objects read from the "adaptive_hls" and "download_hls" keys, plus a
 * local flag. Equality and hashing depend on the two maps alone.
 */
package com.pelmeren.crunchyroll.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

public class HlsStreams implements Serializable {

    @SerializedName("adaptive_hls")
    private Map<String, Stream> hlsStreams;
    @SerializedName("download_hls")
    private Map<String, Stream> downloadHlsStreams;
    /**
     * Transient, so neither Java serialization nor Gson by default carries it; only the
     * two-argument constructor sets it.
     */
    private transient boolean isLocal = false;

    public HlsStreams() {
    }

    /**
     * Null-safe comparison of both maps; isLocal is ignored, so a local and a remote copy with
     * equal maps are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        HlsStreams that = (HlsStreams) obj;
        if (hlsStreams != null ? !hlsStreams.equals(that.hlsStreams) : that.hlsStreams != null) {
            return false;
        }
        return downloadHlsStreams != null ? downloadHlsStreams.equals(that.downloadHlsStreams) : that.downloadHlsStreams == null;
    }

    public Map<String, Stream> getDownloadHlsStreams() {
        return downloadHlsStreams;
    }

    public Map<String, Stream> getHlsStreams() {
        return hlsStreams;
    }

    @Override
    public int hashCode() {
        // Computes 31 * hash(adaptive) + hash(download), using 0 for a null map, consistent with
        // equals.
        int result = (hlsStreams != null ? hlsStreams.hashCode() : 0) * 31;
        return result + (downloadHlsStreams != null ? downloadHlsStreams.hashCode() : 0);
    }

    public boolean isLocal() {
        return this.isLocal;
    }

    /**
     * downloadHlsStreams stays null here.
     */
    public HlsStreams(Map<String, Stream> hlsStreams, boolean isLocal) {
        this.hlsStreams = hlsStreams;
        this.isLocal = isLocal;
    }
}
