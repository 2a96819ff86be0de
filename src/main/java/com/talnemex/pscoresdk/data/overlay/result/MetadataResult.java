/*
 * Pairs a view id with a Metadata object as a Gson-mapped result. Both references are final, but
 * the Metadata itself stays mutable. Equality delegates to Metadata.equals, which compares the
 * backing key/value maps.
 */
package com.talnemex.pscoresdk.data.overlay.result;

import com.google.gson.annotations.SerializedName;
import com.talnemex.pscoresdk.data.overlay.Metadata;

import java.util.Objects;

public class MetadataResult {
    @SerializedName("view_id")
    public final String viewId;
    @SerializedName("metadata")
    public final Metadata metadata;

    public MetadataResult(String viewId, Metadata metadata) {
        this.viewId = viewId;
        this.metadata = metadata;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MetadataResult)) return false;
        MetadataResult that = (MetadataResult) o;
        return Objects.equals(viewId, that.viewId) && Objects.equals(metadata, that.metadata);
    }

    @Override
    public int hashCode() {
        return Objects.hash(viewId, metadata);
    }
}
