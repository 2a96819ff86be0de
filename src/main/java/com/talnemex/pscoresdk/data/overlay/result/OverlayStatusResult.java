/*
 * Gson-mapped result that reports whether the view with the given id is active. Both fields are
 * final. Two results are equal when the flag matches and the ids match, with a null id equal only
 * to another null id.
 */
package com.talnemex.pscoresdk.data.overlay.result;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class OverlayStatusResult {
    @SerializedName("view_id")
    public final String viewId;
    @SerializedName("is_active")
    public final boolean isActive;

    public OverlayStatusResult(String viewId, boolean isActive) {
        this.viewId = viewId;
        this.isActive = isActive;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof OverlayStatusResult)) return false;
        OverlayStatusResult that = (OverlayStatusResult) o;
        return isActive == that.isActive && Objects.equals(viewId, that.viewId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(viewId, isActive);
    }
}
